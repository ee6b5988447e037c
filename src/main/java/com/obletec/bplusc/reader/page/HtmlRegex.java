/*
 * Pattern sources for HTML tag handling. The fields are public, static and not final, and
 * HtmlUtils compiles imageTagRegex once when it loads, so a later reassignment does not reach that
 * compiled pattern.
 */
package com.obletec.bplusc.reader.page;

/**
 * Regular expression pattern for paragraphs parse
 */
public final class HtmlRegex
{
    public static String imageTagRegex           = "(<img.*?/>)";
    public static String emphasisTagRegex        = "(<strong>.*?</strong>)|(<span.*?>.*?</span>)";
    public static String stripTagRegex           = "(<img)|(<p)|(</p>)|(<div)|(</div>)|(<!--)|(-->)|(<h1)|(</h1>)|(<h2)|(</h2>)|(<h3)|(</h3>)|"
                                                 + "(<h4)|(</h4>)|(<h5)|(</h5>)|(<h6)|(</h6>)|(<li>)|(</li>)|(<dt>)|(<dd>)|(<br)|"
                                                 + "(<br */>)|<b|</b>|<a|</a>";
    public static String paragraphTagRegex       = "(<p></p>)|(<p>)|(<p\\s+?.*?>)|(<!--.*?-->)|(<br\\s*?/>)|((<b>)|(</b>))|(<div>)|(<div\\s+?.*?>)|"
                                                 + "(<h\\d>)|(<h\\d\\s+?.*?>)|(<li>)|(<li\\s+?.*?>)|(<dt>)|(<dt\\s+?.*?>)|(<dd>)|(<dd\\s+?.*?>)|"
                                                 + "(<span>)|(<span\\s+?.*?>)|(</span>)|(<strong>)|(<strong\\s+?.*?>)|(</strong>)|(<small>)|"
                                                 + "(<small\\s+?.*?>)|(</small>)";
    /**
     * Each closing-tag alternative lists its form with a trailing newline first, so "</p>\n" is
     * consumed as one match instead of leaving the newline behind.
     */
    public static String lineBreakRegex          = "(</p>\n|</p>)|(<br>)|(<br */>)|(</div>\n|</div>)|(</h\\d>\n|</h\\d>)|(</li>\n|</li>)|(</dt>\n|</dt>)|(</dd>\n|</dd>)";
    /**
     * Group 1 is the src value between the quotes, so <img alt="x" src="a.png"/> yields a.png.
     */
    public static String imageSrcRegex           = "<img.*?src\\s*?=\\s*?[\"\'](.*?)[\"\'](.*?)>";
}
