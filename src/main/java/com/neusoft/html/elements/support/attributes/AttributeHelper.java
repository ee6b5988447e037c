/*
 * Turns CSS-like text from HTML attributes into values used for drawing: Android color ints or
 * FontColor objects, em-based margins and corner radii, border descriptions, font flags, alignment
 * and position types, and background repeat modes. A static initializer fills keyword tables once,
 * and the parse methods look keys up in them, returning null or a caller-supplied default when a
 * key is missing. Size strings go through parseSize to split the number from its unit, and the
 * margin, radius and border-width parsers use only em values, scaling them by a font size where
 * one is passed. parseBorder chains parseBorderAttribute, parseBorderStyle, parseBorderWidth and
 * stringToColor for the shorthand and for each side. parseBorderAttribute keeps its regex matcher
 * in the static MATCHER field, which every call replaces.
 */
package com.neusoft.html.elements.support.attributes;

import android.graphics.Color;

import com.neusoft.html.elements.support.border.BorderRadius;
import com.neusoft.html.elements.support.border.BorderStyle;
import com.neusoft.html.elements.support.border.MultiBorder;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.elements.support.font.FontColor;
import com.neusoft.html.elements.support.font.FontFloat;
import com.neusoft.html.elements.support.font.FontStyle;
import com.neusoft.html.elements.support.font.FontWeight;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: html解析工具类
 */

public class AttributeHelper {
    public static final String PERCENT_UNIT = "%";
    public static final String PIX_UNIT = "px";
    public static final String EM_UNIT = "em";

    /**
     * Group 1 takes the leading digits and dots and group 2 the trailing non-numeric text, so
     * "1.5em" splits into "1.5" and "em".
     */
    private static final String UNIT = "(^[\\d\\.]+)([^\\d\\.]*)";
    public static Pattern UNIT_PATTERN;
    public static Matcher UNIT_MATCHER;
    /**
     * Three alternatives: group 1 is a style keyword, group 2 a width keyword or number with an
     * optional em suffix (the suffix itself is group 3), and group 4 a color. parseBorderAttribute
     * depends on these group numbers. "round" and "image" match here but have no entry in
     * BORDER_STYLE_MAP. A width such as "2px" matches only "2", because "px" is not part of the
     * width alternative.
     */
    private static final String BORDER_ATTRIBUTE = "(none|dotted|dashed|solid|double|groove|ridge|inset|outset|round|image)|(thin|medium|thick|[0-9]+\\.?[0-9]*(em)?)|(#[0-9a-fA-F]+|black|blue|gray|green|purple|red|white|yellow|transparent|rgb\\(.*\\))";
    //                                          border-style                                 border-width                                                         border-color
    public static Pattern BORDER_ATTRIBUTE_PATTERN;
    /**
     * Reassigned on every parseBorderAttribute call, so its value reflects only the most recent
     * border string parsed.
     */
    public static Matcher MATCHER;
    /**
     * Keys are lowercase names. stringToColor lowercases its input before the lookup, and values
     * are read back by casting to Integer.
     */
    private static Map COLOR_MAP = new HashMap();
    /**
     * Values are Boolean italic flags read by parseFontStyle.
     */
    private static Map FONTSTYLE_MAP = new HashMap();
    private static Map TextDecoration_MAP = new HashMap();
    /**
     * Holds only "bold", so parseFontWeight returns null for any other weight, including "normal".
     */
    private static Map FONT_WEIGHT = new HashMap();
    /**
     * Image layout keywords mapped to position types, read by parseImageType before its substring
     * fallback.
     */
    private static Map IMAGE_TYPE_MAP = new HashMap();
    /**
     * Block keywords for parseBlockType. The "div"-prefixed keys are aliases that map to the same
     * types as the plain ones.
     */
    private static Map BLOCK_TYPE_MAP = new HashMap();
    //位置等
    private static Map TEXTALIGN_MAP = new HashMap();
    /**
     * Same keys as TEXTALIGN_MAP except that "left" maps to LEFT here rather than NORMAL.
     */
    private static Map ALIGN_MAP = new HashMap();
    private static Map BORDER_STYLE_MAP = new HashMap();
    private static Map BGIAMGE_POSITON_MAP = new HashMap();

    private static Map FONTFLOAT_MAP = new HashMap();

    private static Map REPEAT_MAP = new HashMap();

    public final static int ERROR_COLOR = -1;
    //默认边框宽度
    public static final float DEFAULT_BORDER_WIDTH = 0.2f;

    static {
        //正则表达式
        BORDER_ATTRIBUTE_PATTERN = Pattern.compile(BORDER_ATTRIBUTE);
        // Both patterns are compiled once at class load. Every table below is filled here and is
        // not modified by any method in this class.
        UNIT_PATTERN = Pattern.compile(UNIT);
        //基本颜色匹配
        COLOR_MAP.put("black", Color.BLACK);
        COLOR_MAP.put("blue", Color.BLUE);
        COLOR_MAP.put("gray", Color.GRAY);
        COLOR_MAP.put("green", Color.GREEN);
        // Purple is built from explicit RGB values because Color has no constant for it.
        COLOR_MAP.put("purple", Color.rgb(128, 0, 128));
        COLOR_MAP.put("red", Color.RED);
        COLOR_MAP.put("white", Color.WHITE);
        COLOR_MAP.put("yellow", Color.YELLOW);
        // Fully transparent black, which is the int 0.
        COLOR_MAP.put("transparent", Color.argb(0, 0, 0, 0));

        //字体样式
        FONTSTYLE_MAP.put("normal", false);
        // Only "normal" and "italic" are accepted by parseFontStyle, and both are matched
        // case-sensitively.
        FONTSTYLE_MAP.put("italic", true);
        //字重
        FONT_WEIGHT.put("bold", true);
        // This puts "normal" into FONTSTYLE_MAP again, not into FONT_WEIGHT, so it changes
        // nothing.
        FONTSTYLE_MAP.put("normal", false);
        //字体修饰
        TextDecoration_MAP.put("normal", TextDecoration.normal);
        TextDecoration_MAP.put("underline", TextDecoration.underline);
        TextDecoration_MAP.put("line-through", TextDecoration.linethrough);
        //图片
        IMAGE_TYPE_MAP.put("blockleft", PositionType.BLOCK_LEFT);
        IMAGE_TYPE_MAP.put("blockright", PositionType.BLOCK_RIGHT);
        IMAGE_TYPE_MAP.put("blockcenter", PositionType.BLOCK_CENTER);
        IMAGE_TYPE_MAP.put("floatright", PositionType.FLOAT_RIGHT);
        IMAGE_TYPE_MAP.put("floatleft", PositionType.FLOAT_LEFT);
        IMAGE_TYPE_MAP.put("inline", PositionType.INLINE);
        IMAGE_TYPE_MAP.put("leftimg", PositionType.LEFTIMAGE);
        IMAGE_TYPE_MAP.put("rightimg", PositionType.RIGHTIMAGE);
        IMAGE_TYPE_MAP.put("topimg", PositionType.TOPIMAGE);

        //块级标签
        BLOCK_TYPE_MAP.put("blockleft", PositionType.BLOCK_LEFT);
        BLOCK_TYPE_MAP.put("blockright", PositionType.BLOCK_RIGHT);
        BLOCK_TYPE_MAP.put("blockcenter", PositionType.BLOCK_CENTER);
        BLOCK_TYPE_MAP.put("floatright", PositionType.FLOAT_RIGHT);
        BLOCK_TYPE_MAP.put("floatleft", PositionType.FLOAT_LEFT);
        BLOCK_TYPE_MAP.put("divblockleft", PositionType.BLOCK_LEFT);
        BLOCK_TYPE_MAP.put("divblockright", PositionType.BLOCK_RIGHT);
        BLOCK_TYPE_MAP.put("divblockcenter", PositionType.BLOCK_CENTER);
        BLOCK_TYPE_MAP.put("divfloatright", PositionType.FLOAT_RIGHT);
        BLOCK_TYPE_MAP.put("divfloatleft", PositionType.FLOAT_LEFT);

        //文本对齐
        TEXTALIGN_MAP.put("left", PositionType.NORMAL);
        // For text-align, "left" yields NORMAL rather than LEFT.
        TEXTALIGN_MAP.put("center", PositionType.CENTER);
        TEXTALIGN_MAP.put("right", PositionType.RIGHT);

        //位置
        ALIGN_MAP.put("left", PositionType.LEFT);
        ALIGN_MAP.put("center", PositionType.CENTER);
        ALIGN_MAP.put("right", PositionType.RIGHT);
        //字体浮动
        FONTFLOAT_MAP.put("right", PositionType.FLOAT_RIGHT);
        // Only "left" and "right" are recognized for floating text.
        FONTFLOAT_MAP.put("left", PositionType.FLOAT_LEFT);
        //背景图位置
        BGIAMGE_POSITON_MAP.put("left", PositionType.CENTER_LEFT);
        // Horizontal keywords for the background image position. Any other value makes
        // parseBgImagePositionType return null.
        BGIAMGE_POSITON_MAP.put("right", PositionType.CENTER_RIGHT);
        BGIAMGE_POSITON_MAP.put("center", PositionType.CENTER);

        //border-style

        BORDER_STYLE_MAP.put("none", BorderStyle.NONE);
        // "round" and "image" have no entry, so parseBorderStyle maps them to NONE.
        BORDER_STYLE_MAP.put("dotted", BorderStyle.DOTTED);
        BORDER_STYLE_MAP.put("dashed", BorderStyle.DASHED);
        BORDER_STYLE_MAP.put("solid", BorderStyle.SOLID);
        BORDER_STYLE_MAP.put("double", BorderStyle.DOUBLE);
        BORDER_STYLE_MAP.put("groove", BorderStyle.GROOVE);
        BORDER_STYLE_MAP.put("ridge", BorderStyle.RIDGE);
        BORDER_STYLE_MAP.put("inset", BorderStyle.INSET);
        BORDER_STYLE_MAP.put("outset", BorderStyle.OUTSET);
        //背景图重复
        REPEAT_MAP.put("repeat", RepeatType.repeat);
        // Keys are the CSS background-repeat keywords, and lookups must match them exactly.
        REPEAT_MAP.put("no-repeat", RepeatType.no_repeat);
        REPEAT_MAP.put("repeat-x", RepeatType.repeat_x);
        REPEAT_MAP.put("repeat-y", RepeatType.repeat_y);
    }

    /**
     * 分离
     *
     * @param str
     * @return
     */
    public static String[] parseSize(String str) {
        // The first occurrence of a unit decides the split, and the text after the unit is
        // dropped. "em" is checked before "%" and "px", and the number is neither trimmed nor
        // validated. For example, "1.5em" gives ["1.5","em"], "12px" gives ["12","px"], and "3"
        // gives ["3", null]. Null input returns null rather than an array.
        if(str == null) {
            return null;
        }

        String[] sizeStrs = new String[2];
        int pos = -1;
        // Because em is tested first, any string containing "em" anywhere is treated as an em
        // value.
        if((pos = str.indexOf(EM_UNIT)) >= 0) {
            sizeStrs[0] = str.substring(0, pos);
            sizeStrs[1] = EM_UNIT;
        } else if((pos = str.indexOf(PERCENT_UNIT)) >= 0) {
            sizeStrs[0] = str.substring(0, pos);
            sizeStrs[1] = PERCENT_UNIT;
        } else if((pos = str.indexOf(PIX_UNIT)) >= 0) {
            sizeStrs[0] = str.substring(0, pos);
            sizeStrs[1] = PIX_UNIT;
        } else {
            sizeStrs[0] = str;
        }
        return sizeStrs;
    }

    /**
     * 字符串转颜色
     *
     * @param color
     * @param defaultColor
     * @return int类型的颜色值
     */
    public static FontAttribute stringToColor(String color, FontAttribute defaultColor) {
        //   #4bf658
        if (color == null) {
            // Named colors match regardless of case. "#" values go to Color.parseColor. The "rgb("
            // prefix is tested on the original text, so "RGB(...)" falls through to the default.
            // Any exception, such as a malformed hex value or an out-of-range component, is
            // swallowed and defaultColor is returned unchanged.
            return defaultColor;
        }
        String lowerColor = color.toLowerCase(Locale.ENGLISH);
        try {
            int resultColor = 0;
            if (COLOR_MAP.containsKey(lowerColor)) {
                resultColor = (Integer) COLOR_MAP.get(lowerColor);
            }
            else if (lowerColor.startsWith("#")) {
                resultColor = Color.parseColor(color);
            }
            else if (color.startsWith("rgb(")) {
                resultColor = parseAsRGB(color);
            }
            else {
                return defaultColor;
            }
            // Reached only when one of the three branches produced a color. The int is wrapped in
            // a new FontColor that replaces the default.
            defaultColor = new FontColor(resultColor, false);
        } catch (Exception e) {
        }

        return defaultColor;
    }

    /**
     * 字符串转颜色
     *
     * @param color
     * @param defaultColor
     * @return int类型的颜色值
     */
    public static int stringToColor(String color, int defaultColor) {
        //   #4bf658
        if (color == null) {
            // Works like the FontAttribute overload, but an unrecognized format simply leaves
            // defaultColor as the result. Parse failures are swallowed the same way, so callers
            // always get an int back.
            return defaultColor;
        }
        String lowerColor = color.toLowerCase(Locale.ENGLISH);
        try {
            if (COLOR_MAP.containsKey(lowerColor)) {
                defaultColor = (Integer) COLOR_MAP.get(lowerColor);
            } else if (lowerColor.startsWith("#")) {
                defaultColor = Color.parseColor(color);
            } else if (color.startsWith("rgb(")) {
                defaultColor = parseAsRGB(color);
            }
        } catch (Exception e) {
        }

        return defaultColor;
    }

    /**
     * Takes the text between the first "(" and the first ")", so "rgb(255,0,0)" becomes "255,0,0".
     * Missing parentheses throw IllegalArgumentException, which both stringToColor overloads
     * catch.
     */
    public static int parseAsRGB(String color) {
        int begin = color.indexOf('(');
        int end = color.indexOf(')');
        if (begin != -1 && end != -1) {
            color = color.substring(begin + 1, end);
        } else {
            throw new IllegalArgumentException("Unknown color");
        }
        return parseCommaSeparatedString(color);
    }

    /**
     * Reads up to three comma-separated components. Each is normalized to the range 0..1 by
     * parseFloatOrPercent and then scaled back by 255 with truncation. Missing components stay 0,
     * extra tokens are ignored, and the result is always opaque. For example, "255,0,0" gives red,
     * and "50%" alone gives red 127 (0.5 × 255 = 127.5, truncated).
     */
    public static int parseCommaSeparatedString(String color) {
        StringTokenizer tokenizer = new StringTokenizer(color, ",");
        float r = 0.0F, g = 0.0F, b = 0.0F;
        try {
            if (tokenizer.hasMoreTokens()) {
                r = parseFloatOrPercent(tokenizer.nextToken().trim());
            }
            if (tokenizer.hasMoreTokens()) {
                g = parseFloatOrPercent(tokenizer.nextToken().trim());
            }
            if (tokenizer.hasMoreTokens()) {
                b = parseFloatOrPercent(tokenizer.nextToken().trim());
            }
            // The cast to int truncates, so a percentage component such as 50% yields 127, not
            // 128.
            return Color.rgb((int) (r * 255), (int) (g * 255), (int) (b * 255));
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Unknown color");
        }
    }

    /**
     * Splits an inline style on ";" and each declaration at its first ":", so a value that itself
     * contains ":" stays whole. Names and values are trimmed and lowercased with the default
     * locale. Entries without ":" are skipped, and a repeated name keeps its last value. For
     * example, "Color: Red; margin:1em" gives {color=red, margin=1em}. Null input yields an empty
     * map.
     */
    public static HashMap parseStyle(String style) {
        HashMap styleMap = new HashMap();
        if (style != null) {
            StringTokenizer tokenizer = new StringTokenizer(style, ";");
            while (tokenizer.hasMoreTokens()) {
                String str = tokenizer.nextToken().trim();
                int index = str.indexOf(":");
                // Only the first ":" separates the name from the value.
                if (index != -1)
                    styleMap.put(str.substring(0, index).trim().toLowerCase(), str.substring(index + 1).trim().toLowerCase());
            }
        }
        return styleMap;
    }

    /**
     * This method if r = 10.2%, then r = .102f
     *
     * @param str
     * @return
     */

    public static float parseFloatOrPercent(String str) {
        // A plain number is read on the 0..255 scale, so "51" gives 0.2 and "255" gives 1.0.
        // Unparseable text throws NumberFormatException from Float.parseFloat.
        float value;
        if (str.endsWith("%")) {
            value = Float.parseFloat(str.substring(0, str.length() - 1)) / 100.0f;
        } else {
            value = Float.parseFloat(str) / 255.0f;
        }

        // Rejects components outside the range 0..1, such as "300" or "-5%", so
        // parseCommaSeparatedString reports them as an unknown color.
        if (value < 0 || value > 1)
            throw new NumberFormatException(str + " is out of Range");

        return value;
    }

    /**
     * 解析字体样式
     *
     * @param fontStyle
     * @return
     */
    public static FontAttribute parseFontStyle(String fontStyle) {
        // The lookup is exact, with no trimming or case folding. Unknown or null input returns
        // null, and a match produces a new FontStyle carrying the italic flag.
        FontStyle style = null;
        if (fontStyle != null && FONTSTYLE_MAP.containsKey(fontStyle)) {
            boolean isItalic = (boolean) FONTSTYLE_MAP.get(fontStyle);
            style = new FontStyle(isItalic);
        }
        return style;
    }

    /**
     * 解析字体位置
     *
     * @param position
     * @return
     */
    public static FontAttribute parseFontFloat(String position) {
        // Returns null unless the value is exactly "left" or "right".
        FontFloat fontFloat = null;
        if (position != null && FONTFLOAT_MAP.containsKey(position)) {
            PositionType type = (PositionType) FONTFLOAT_MAP.get(position);
            fontFloat = new FontFloat(type);
        }
        return fontFloat;
    }

    /**
     * 解析字重
     *
     * @param fontWeight
     * @return
     */
    public static FontAttribute parseFontWeight(String fontWeight) {
        // Only "bold" produces a FontWeight, always with the flag set to true.
        FontWeight weight = null;
        if (fontWeight != null && FONT_WEIGHT.containsKey(fontWeight)) {
            boolean bold = (boolean) FONT_WEIGHT.get(fontWeight);
            weight = new FontWeight(bold);
        }
        return weight;
    }

    /**
     * 解析字体修饰
     *
     * @param textDecoration
     * @return
     */
    public static TextDecoration parseTextDecoration(String textDecoration) {
        // Returns the shared enum constant from the table, so "line-through" yields linethrough.
        // Unknown or null input gives null.
        TextDecoration decoration = null;
        if (textDecoration != null && TextDecoration_MAP.containsKey(textDecoration)) {
            decoration = (TextDecoration) TextDecoration_MAP.get(textDecoration);
        }
        return decoration;
    }

    /**
     * 提取多个属性值，以空格分隔
     *
     * @param attributes
     * @param count
     * @return
     */
    public static String[] parseMultiValues(String attributes, int count) {
        // Splits on single spaces and skips the empty pieces left by repeated or leading spaces,
        // keeping at most count tokens. The array always has length count, and unfilled slots stay
        // null. For example, "1em  2em 3em" with count 4 gives ["1em","2em","3em",null]. Tabs are
        // not separators. Any exception, such as a negative count, prints a stack trace and
        // returns null.
        try {
            if (attributes != null) {
                String values[] = new String[count];
                int len = attributes.length();
                int begin = 0, i = 0;
                while (true) {
                    int index = attributes.indexOf(" ", begin);
                    if (index < 0)
                        break;
                    if (i < count && index > begin) {
                        values[i++] = attributes.substring(begin, index);
                        if (i == count)
                            break;
                    }
                    begin = index + 1;
                    // Stops when the text ends with a space, so no empty tail token is stored.
                    if (begin == len)
                        break;
                }

                // The text after the last space becomes the final token if there is still room.
                if (begin < len && i < count) {
                    values[i] = attributes.substring(begin, len);
                }
                return values;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param left_em   场外间距
     * @param top_em
     * @param right_em
     * @param bottom_em
     * @return
     */
    public static Margin parseMargin(String left_em, String top_em, String right_em, String bottom_em) {
        // Each side is parsed on its own, and only em values count. A side that is null or uses
        // another unit becomes 0, so left "1em" with top "2px" gives left 1 and top 0. The method
        // returns null only when all four sides are null or when a number fails to parse, as with
        // "abcem".
        if (left_em == null && top_em == null && right_em == null && bottom_em == null) {
            return null;
        }

        String[] values = new String[]{left_em, top_em, right_em, bottom_em};
        String[] tmps;
        String[] valuesEm = new String[4];
        int index = 0;
        // index advances for every side, so each em value stays in the slot of its own parameter
        // even when a side is skipped.
        for (String o : values) {
            tmps = parseSize(o);
            if (tmps != null && tmps[0] != null && EM_UNIT.equals(tmps[1])) {
                valuesEm[index] = tmps[0];
            }
            index++;
        }

        Margin margin = null;
        try {
            float left = 0, top = 0, right = 0, bottom = 0;
            if (valuesEm[0] != null)
                left = Float.parseFloat(valuesEm[0]);
            if (valuesEm[1] != null)
                top = Float.parseFloat(valuesEm[1]);
            if (valuesEm[2] != null)
                right = Float.parseFloat(valuesEm[2]);
            if (valuesEm[3] != null)
                bottom = Float.parseFloat(valuesEm[3]);
            // Margin takes its arguments in the order bottom, left, top, right, which differs from
            // this method's parameter order.
            margin = new Margin(bottom, left, top, right);
        } catch (Exception e) {
            margin = null;
            e.printStackTrace();
        }

        return margin;
    }

    /**
     * Reads up to four space-separated values as a shorthand. Values are taken in the order left,
     * top, right, bottom, and only em values are kept. If no em value is present, or parsing
     * fails, the method returns null.
     */
    public static Margin parseMargin(String marginStr) {
        try {
            if (marginStr != null) {
                String[] marginStrs = AttributeHelper.parseMultiValues(marginStr, 4);
                if (marginStrs == null) {
                    return null;
                }
                String[] tmps;
                String[] marginEms = new String[4];
                int index = 0;
                for (String o : marginStrs) {
                    tmps = parseSize(o);
                    if (tmps != null && tmps[0] != null && EM_UNIT.equals(tmps[1])) {
                        // index moves only on an em match, so em values are packed to the front.
                        // For example, "1em 5px 2em" becomes ["1","2"] and is then treated as a
                        // two-value shorthand.
                        marginEms[index++] = tmps[0];
                    }
                }

                // The count of em values picks the expansion. With one value, all four sides are
                // equal. With two, "1em 2em" gives left and right 1 and top and bottom 2. With
                // three, the bottom copies the top.
                if (marginEms[0] != null) {
                    float left, top, right, bottom;
                    if (marginEms[1] == null) {
                        float em = Float.parseFloat(marginEms[0]);
                        left = em;
                        top = em;
                        right = em;
                        bottom = em;
                    } else if (marginEms[2] == null) {
                        left = Float.parseFloat(marginEms[0]);
                        top = Float.parseFloat(marginEms[1]);
                        right = left;
                        bottom = top;
                    } else if (marginEms[3] == null) {
                        left = Float.parseFloat(marginEms[0]);
                        top = Float.parseFloat(marginEms[1]);
                        right = Float.parseFloat(marginEms[2]);
                        bottom = top;
                    } else {
                        left = Float.parseFloat(marginEms[0]);
                        top = Float.parseFloat(marginEms[1]);
                        right = Float.parseFloat(marginEms[2]);
                        bottom = Float.parseFloat(marginEms[3]);
                    }
                    // Arguments are passed in Margin's order: bottom, left, top, right.
                    return new Margin(bottom, left, top, right);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same packing and one-to-four value expansion as parseMargin(String), but builds a
     * BorderRadius.
     */
    public static BorderRadius parseBorderRadius(String radiusStr) {
        try {
            if (radiusStr != null) {
                String[] marginStrs = AttributeHelper.parseMultiValues(radiusStr, 4);
                if (marginStrs == null) {
                    return null;
                }
                String[] tmps;
                String[] radiusEms = new String[4];
                int index = 0;
                for (String o : marginStrs) {
                    // parseMultiValues leaves unfilled slots null, so the scan stops at the first
                    // empty slot.
                    if (o == null) {
                        break;
                    }
                    tmps = parseSize(o);
                    if (tmps != null && tmps[0] != null && EM_UNIT.equals(tmps[1])) {
                        radiusEms[index++] = tmps[0];
                    }
                }

                if (radiusEms[0] != null) {
                    float left, top, right, bottom;
                    if (radiusEms[1] == null) {
                        float em = Float.parseFloat(radiusEms[0]);
                        left = em;
                        top = em;
                        right = em;
                        bottom = em;
                    } else if (radiusEms[2] == null) {
                        left = Float.parseFloat(radiusEms[0]);
                        top = Float.parseFloat(radiusEms[1]);
                        right = left;
                        bottom = top;
                    } else if (radiusEms[3] == null) {
                        left = Float.parseFloat(radiusEms[0]);
                        top = Float.parseFloat(radiusEms[1]);
                        right = Float.parseFloat(radiusEms[2]);
                        bottom = top;
                    } else {
                        left = Float.parseFloat(radiusEms[0]);
                        top = Float.parseFloat(radiusEms[1]);
                        right = Float.parseFloat(radiusEms[2]);
                        bottom = Float.parseFloat(radiusEms[3]);
                    }
                    // BorderRadius takes its arguments in the order left, top, bottom, right.
                    return new BorderRadius(left, top, bottom, right);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析圆角
     *
     * @param left_em
     * @param top_em
     * @param right_em
     * @param bottom_em
     * @return
     */
    public static BorderRadius parseBorderRadius(String left_em, String top_em, String right_em, String bottom_em) {
        // Works like the four-argument parseMargin, except that there is no all-null check. Four
        // null sides therefore produce a BorderRadius of zeros rather than null.
        String[] values = new String[]{left_em, top_em, right_em, bottom_em};
        String[] tmps;
        String[] valuesEm = new String[4];
        int index = 0;
        for (String o : values) {
            tmps = parseSize(o);
            if (tmps != null && tmps[0] != null && EM_UNIT.equals(tmps[1])) {
                valuesEm[index] = tmps[0];
            }
            index++;
        }

        BorderRadius margin = null;
        try {
            float left = 0, top = 0, right = 0, bottom = 0;
            if (valuesEm[0] != null) {
                left = Float.parseFloat(valuesEm[0]);
            }
            if (valuesEm[1] != null) {
                top = Float.parseFloat(valuesEm[1]);
            }
            if (valuesEm[2] != null) {
                right = Float.parseFloat(valuesEm[2]);
            }
            if (valuesEm[3] != null) {
                bottom = Float.parseFloat(valuesEm[3]);
            }
            margin = new BorderRadius(left, top, bottom, right);
        } catch (Exception e) {
            margin = null;
            e.printStackTrace();
        }

        return margin;
    }


    /**
     * 获取图片类型
     *
     * @param layoutStyle
     * @return
     */
    public static PositionType parseImageType(String layoutStyle) {
        PositionType type = PositionType.BLOCK_CENTER;
        // The table lookup uses the trimmed, lowercased text. The method never returns null, and
        // null input gives BLOCK_CENTER.
        if (layoutStyle != null && IMAGE_TYPE_MAP.containsKey(layoutStyle.trim().toLowerCase())) {
            type = (PositionType) IMAGE_TYPE_MAP.get(layoutStyle.trim().toLowerCase());
        } else if (layoutStyle != null) {
            // The fallback tests the raw text case-sensitively, so "myleftpic" gives BLOCK_LEFT,
            // while "Right" matches neither the table nor "right" and gives BLOCK_CENTER.
            if (layoutStyle.contains("right")) {
                type = PositionType.BLOCK_RIGHT;
            } else if (layoutStyle.contains("left")) {
                type = PositionType.BLOCK_LEFT;
            } else {
                type = PositionType.BLOCK_CENTER;
            }
        }
        return type;
    }

    /**
     * 解析div块级标签
     *
     * @param fontStyle
     * @return
     */
    public static PositionType parseBlockType(String fontStyle) {
        // Exact-key lookup. Unknown or null input returns null.
        PositionType positionType = null;
        if (fontStyle != null && BLOCK_TYPE_MAP.containsKey(fontStyle)) {
            positionType = (PositionType) BLOCK_TYPE_MAP.get(fontStyle);
        }
        return positionType;
    }

    /**
     * 解析文本对齐
     *
     * @param fontStyle
     * @return
     */
    public static PositionType parseTextAlign(String fontStyle) {
        // Exact-key lookup in TEXTALIGN_MAP. Unknown values return null, just as null input does.
        if (fontStyle == null) {
            return null;
        }
        return (PositionType) TEXTALIGN_MAP.get(fontStyle);
    }

    /**
     * Same as parseTextAlign, except that "left" yields LEFT.
     */
    public static PositionType parseAlign(String fontStyle) {
        if (fontStyle == null) {
            return null;
        }
        return (PositionType) ALIGN_MAP.get(fontStyle);
    }

    /**
     * Returns null for null input and for anything other than the four exact repeat keywords.
     */
    public static RepeatType parseRepeatType(String repeatType) {
        if (repeatType == null) {
            return null;
        }
        return (RepeatType) REPEAT_MAP.get(repeatType);
    }

    /**
     * @param radius
     * @param mFontSize
     * @return
     */
    public static float parseRadius(String radius, float mFontSize) {
        // Only em values count, and they are scaled by the font size: "0.5em" with a font size of
        // 20 gives 10. Null or non-em input gives 0. A malformed number throws
        // NumberFormatException, because this method does not catch it.
        if (radius != null) {
            String tmpRadius[] = AttributeHelper.parseSize(radius);
            if (tmpRadius[0] != null && AttributeHelper.EM_UNIT.equals(tmpRadius[1])) {
                return Float.parseFloat(tmpRadius[0]) * mFontSize;
            }
        }
        return 0;
    }

    /**
     * 解析边框
     *
     * @param border
     * @param borderLeft
     * @param borderTop
     * @param borderRight
     * @param borderBottom
     * @param mFontSize
     * @return
     */
    public static MultiBorder parseBorder(String border, String borderLeft, String borderTop, String borderRight, String borderBottom, float mFontSize) {
        MultiBorder mBorders = null;
        //控制解析出来边框样式为none
        BorderStyle style = BorderStyle.NONE;
        // These starting values are replaced inside each branch before they are used.
        int width = (int) Math.max(2.0f, 0.1f * mFontSize), color = 0;
        //边框不为空
        if (border != null && border.length() > 0) {
            String parts[] = AttributeHelper.parseBorderAttribute(border);
            style = AttributeHelper.parseBorderStyle(parts[0]);          // 边框样式
            // Width is computed only for a visible style, so "none" or an unknown style gives
            // width 0. A missing or unparseable color falls back to gray.
            width = (style != null && style != BorderStyle.NONE) ? AttributeHelper.parseBorderWidth(parts[1], mFontSize) : 0;    // 边框宽度
            color = AttributeHelper.stringToColor(parts[2], Color.GRAY);                   // 边框颜色
            mBorders = new MultiBorder(style, color, width);
        }

        if (borderLeft != null && borderLeft.length() > 0) {
            String parts[] = AttributeHelper.parseBorderAttribute(borderLeft);
            style = AttributeHelper.parseBorderStyle(parts[0]);
            width = (style != null && style != BorderStyle.NONE) ? AttributeHelper.parseBorderWidth(parts[1], mFontSize) : 0;
            color = AttributeHelper.stringToColor(parts[2], Color.GRAY);
            if (mBorders == null) {
                mBorders = new MultiBorder();
            }
            mBorders.getLeftBorder().setUp(style, color, width);
        }

        if (borderTop != null && borderTop.length() > 0) {
            String parts[] = AttributeHelper.parseBorderAttribute(borderTop);
            style = AttributeHelper.parseBorderStyle(parts[0]);
            width = (style != null && style != BorderStyle.NONE) ? AttributeHelper.parseBorderWidth(parts[1], mFontSize) : 0;
            color = AttributeHelper.stringToColor(parts[2], Color.GRAY);
            if (mBorders == null) {
                mBorders = new MultiBorder();
            }
            mBorders.getTopBorder().setUp(style, color, width);
        }

        if (borderRight != null && borderRight.length() > 0) {
            String parts[] = AttributeHelper.parseBorderAttribute(borderRight);
            style = AttributeHelper.parseBorderStyle(parts[0]);
            width = (style != null && style != BorderStyle.NONE) ? AttributeHelper.parseBorderWidth(parts[1], mFontSize) : 0;
            color = AttributeHelper.stringToColor(parts[2], Color.GRAY);
            if (mBorders == null) {
                mBorders = new MultiBorder();
            }
            mBorders.getRightBorder().setUp(style, color, width);
        }

        if (borderBottom != null && borderBottom.length() > 0) {
            String parts[] = AttributeHelper.parseBorderAttribute(borderBottom);
            style = AttributeHelper.parseBorderStyle(parts[0]);
            width = (style != null && style != BorderStyle.NONE) ? AttributeHelper.parseBorderWidth(parts[1], mFontSize) : 0;
            color = AttributeHelper.stringToColor(parts[2], Color.GRAY);
            if (mBorders == null) {
                mBorders = new MultiBorder();
            }
            mBorders.getBottomBorder().setUp(style, color, width);
        }
        return mBorders;
    }

    /**
     * 解析边框样式
     *
     * @param borderStyle
     */
    private static BorderStyle parseBorderStyle(String borderStyle) {
        // HashMap.containsKey(null) is false here, so null input, unknown keywords and
        // "round"/"image" all return NONE. This method never returns null.
        BorderStyle style = BorderStyle.NONE;
        if (style != null && BORDER_STYLE_MAP.containsKey(borderStyle)) {
            BorderStyle tmp = (BorderStyle) BORDER_STYLE_MAP.get(borderStyle);
            style = tmp;
        }
        return style;
    }

    /**
     * 解析边框宽度
     *
     * @param borderWidth
     * @param mfontSize
     * @return
     */
    private static int parseBorderWidth(String borderWidth, float mfontSize) {
        int borderW;
        if (borderWidth == null || borderWidth.length() == 0) {
            // Missing widths default to 0.2em.
            return (int) (DEFAULT_BORDER_WIDTH * mfontSize);
        }
        // Keyword widths are 0.1em, 0.2em and 0.3em. Every result is truncated to int, so a small
        // font can give 0: with a font size of 8, "thin" gives 0.8, which truncates to 0.
        if (borderWidth.equals("thin")) {
            borderW = (int) (0.1f * mfontSize);
        } else if (borderWidth.equals("medium")) {
            borderW = (int) (0.2f * mfontSize);
        } else if (borderWidth.equals("thick")) {
            borderW = (int) (0.3f * mfontSize);
        } else {
            try {
                String[] tmp = parseSize(borderWidth);
                // Only em numbers are scaled, as in "0.15em" with a font size of 20, which gives
                // 3. Bare numbers, px, % and bad numbers all get the default width.
                if (tmp != null && tmp[0] != null && EM_UNIT.equals(tmp[1])) {
                    float em = Float.parseFloat(tmp[0]);
                    borderW = (int) (em * mfontSize);
                } else {
                    borderW = (int) (DEFAULT_BORDER_WIDTH * mfontSize);
                }
            } catch (NumberFormatException e) {
                borderW = (int) (DEFAULT_BORDER_WIDTH * mfontSize);
            }
        }
        return borderW;
    }

    /**
     * 解析边距的颜色类型和宽度
     *
     * @param border
     * @return
     */
    public static String[] parseBorderAttribute(String border) {
        int i = 0;
        String sub_strs[] = new String[3];
        // Each find() match sets the slot of whichever alternative matched. A later token of the
        // same kind overwrites an earlier one, and kinds that never appear stay null. For example,
        // "2em dashed #333" gives [dashed, 2em, #333].
        MATCHER = BORDER_ATTRIBUTE_PATTERN.matcher(border);
        while (MATCHER.find()) {
            if (MATCHER.group(i + 1) != null) {
                sub_strs[0] = MATCHER.group(i + 1);
                continue;
            }
            if (MATCHER.group(i + 2) != null) {
                sub_strs[1] = MATCHER.group(i + 2);
                continue;
            }
            // The color is group 4 because group 3 is the em suffix nested inside the width
            // alternative.
            if (MATCHER.group(i + 4) != null) {
                sub_strs[2] = MATCHER.group(i + 4);
            }
        }
        return sub_strs;
    }

    /**
     * 颜色加深或减淡
     *
     * @param color
     * @param degree
     * @return
     */
    public static int darkColor(int color, int degree) {
        int rgb[] = new int[3];
        rgb[0] = Color.red(color);
        rgb[1] = Color.green(color);
        rgb[2] = Color.blue(color);

        int color_r = 0;
        int color_g = 0;
        int color_b = 0;

        // degree is a percentage of 255 and its sign decides the direction. For example, 20 gives
        // 51, which lightens (100,100,100) to (151,151,151). Integer division truncates toward
        // zero, so -50 gives -127. A degree of 0 leaves the color unchanged.
        int d = degree * 255 / 100;
        // Each channel is clamped to the range 0..255, so (100,100,100) with -50 becomes black.
        if (d > 0) {
            color_r = Math.min(rgb[0] + d, 255);
            color_g = Math.min(rgb[1] + d, 255);
            color_b = Math.min(rgb[2] + d, 255);
        } else {
            color_r = Math.max(rgb[0] + d, 0);
            color_g = Math.max(rgb[1] + d, 0);
            color_b = Math.max(rgb[2] + d, 0);
        }
        // Color.rgb makes the result opaque, so the input's alpha is not carried over.
        return Color.rgb(color_r, color_g, color_b);
    }

    /**
     * 颜色反转
     *
     * @param color
     * @return
     */
    public static int reverseColor(int color) {
        // Each RGB channel is inverted while alpha is kept, so (255,200,0) becomes (0,55,255).
        int a = Color.alpha(color);
        int r = 255 - Color.red(color);
        int g = 255 - Color.green(color);
        int b = 255 - Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    /**
     * 解析背景图位置
     *
     * @param repeatType
     * @return
     */
    public static PositionType parseBgImagePositionType(String repeatType){
        // Exact lookup of "left", "right" or "center". Any other value, or null, returns null.
        if (repeatType == null) {
            return null;
        }
        return (PositionType) BGIAMGE_POSITON_MAP.get(repeatType);
    }


}
