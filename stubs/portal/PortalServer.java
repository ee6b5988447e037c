/*
 * Stand-in for the portal server (HttpUtils.portalApiUrl), the visiting-shelves server
 * (BookShelfTask.host, GuestInfoTask.host), the radio programme server that reader/fm names, the
 * monthly packages server of the shelf, the search's (ISBN, hot words, suggestions), the daily sign-in's, the
 * reader's book counts server (getmrc.jsp), the bank card query and the video page (video_play.jsp), none of which
 * can be had here.
 * Chapter files (a comic's p2f, a magazine issue's part, an audiobook's sound) and plug-in packages are made from the data; a SOCKS
 * relay brings the clients that take no HTTP proxy here. A server on 127.0.0.1 answers the actions that the app's jobs
 * send, in the tags that its parsers read, from the data folder beside this file (stubs/portal/data,
 * see README) and from what the app sent it: shelf bookmarks and reading places, the shelf's backup,
 * notes, comments, the security question and account details, kept per user while it runs, and the verify
 * codes it texts, kept per number (sentCode reads them, as the phone's inbox would), and those its pictures show,
 * kept per device (pictureCode reads them, as the user reads the screen).
 * Sign-in is a plain stand-in: the data's accounts log in with their password, a wrong one is refused
 * with 2006, a visitor gets an account of its own. Billing answers unpaid: an order is taken and
 * never marked paid. An action that no job sends gets no answer (status 404).
 */
package portal;

import com.obletec.bplusc.httpservice.crypto.AesCipherUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PortalServer
{
    /** What the portal keeps of one user: the data's account, or a visitor's, and what the app sent. */
    static final class User
    {
        final String name;
        String password;
        final Properties details = new Properties();
        /** Bookmark id to {contentId, chapterId, position, markType, time}; markType 0 is the reading place. */
        final Map<String, String[]> bookmarks = new LinkedHashMap<String, String[]>();
        /** Note id to {contentId, chapterId, startPosition, endPosition, quote, content, time}. */
        final Map<String, String[]> notes = new LinkedHashMap<String, String[]>();
        /** The shelf's last backup: batch of each kind (0 online, 1 downloads) to its bookmarks. */
        final Map<String, List<Map<String, String>>> backup = new HashMap<String, List<Map<String, String>>>();
        final List<String> comments = new ArrayList<String>();
        final List<String> orders = new ArrayList<String>();
        final Map<String, String> device = new HashMap<String, String>();
        String question;
        String answer;
        String payMsisdn;

        User(String name, String password)
        {
            this.name = name;
            this.password = password;
        }
    }

    public final HttpServer server;
    /** The Action of each portal request, in order. */
    public final List<String> actions = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private final File data;
    private final Map<String, User> users = new HashMap<String, User>();
    /** The verify code last sent by SMS to each number, until a request uses it. */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** The code of the verification picture last drawn for each device (x-obletec-visit-ft-id), until a register uses it. */
    private final Map<String, String> pictures = new HashMap<String, String>();
    private final AtomicInteger ids = new AtomicInteger(100);
    /** Each reader's daily sign-in: the day last signed (yyyyMMdd) and the days signed towards the lottery. */
    private final Map<String, String[]> signs = new HashMap<String, String[]>();

    private PortalServer(File data) throws IOException
    {
        this.data = data;
        Properties accounts = load("accounts.properties");
        for (String key : accounts.stringPropertyNames())
        {
            if (key.endsWith(".password"))
            {
                String name = key.substring(0, key.length() - ".password".length());
                User user = new User(name, accounts.getProperty(key));
                user.details.setProperty("nickName", accounts.getProperty(name + ".nickName", name));
                user.question = accounts.getProperty(name + ".question");
                user.answer = accounts.getProperty(name + ".answer");
                shelve(user, accounts.getProperty(name + ".shelf", ""));
                users.put(name, user);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/portalapi", exchange -> {
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("Action"));
            // The readers' and the download's reads of a chapter's file send no action, or these.
            if ("null".equals(action) || "getPartContent".equals(action) || "downloadContent".equals(action))
            {
                content(exchange, action);
            }
            else
            {
                serve(exchange, portal(exchange));
            }
        });
        server.createContext("/files/", exchange -> serveFile(exchange));
        server.createContext("/hbc/p/", exchange -> serve(exchange, visitors(exchange)));
        server.createContext("/v6/media/", exchange -> serve(exchange, radio(exchange)));
        server.createContext("/rbc/p/UserMonthListDataPage.jsp", exchange -> serve(exchange, monthly(exchange)));
        server.createContext("/rbc/p/isbnSearch.jsp", exchange -> serve(exchange, isbn(exchange)));
        server.createContext("/rbc/p/hotword.jsp", exchange -> serve(exchange, hotWords(exchange)));
        server.createContext("/suggestion", exchange -> serve(exchange, suggestions(exchange)));
        server.createContext("/hbc/p/signinInfo.jsp", exchange -> serve(exchange, signIn(exchange, false)));
        server.createContext("/hbc/p/signin.jsp", exchange -> serve(exchange, signIn(exchange, true)));
        server.createContext("/rbc/p/getmrc.jsp", exchange -> serve(exchange, mrc(exchange)));
        server.createContext("/rbc/p/getBindBankCardInfo.jsp", exchange -> serve(exchange, bankCard(exchange)));
        server.createContext("/bbc/p/video_play.jsp", exchange -> serve(exchange, videoPlay(exchange)));
    }

    /** Starts the stand-in on a free port of 127.0.0.1 with the data folder given. */
    public static PortalServer start(File data) throws IOException
    {
        PortalServer portal = new PortalServer(data);
        portal.server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        portal.server.start();
        return portal;
    }

    /** host:port, as HttpUtils.portalApiUrl and the proxy setting take it. */
    public String address()
    {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop()
    {
        for (java.net.ServerSocket relay : relays)
        {
            try
            {
                relay.close();
            }
            catch (IOException e)
            {
                // already closed
            }
        }
        server.stop(0);
    }

    /** The user that the portal knows under this name, or null. */
    public synchronized User user(String name)
    {
        return users.get(name);
    }

    /** The verify code that the stand-in last texted to this number and no request has used yet: the phone's inbox. */
    public synchronized String sentCode(String number)
    {
        return codes.get(number);
    }

    /** The code that the verification picture last drawn for this device shows and no register has used yet: the screen. */
    public synchronized String pictureCode(String device)
    {
        return pictures.get(device);
    }

    // ---- the portal's actions

    private synchronized String portal(HttpExchange exchange) throws IOException
    {
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("Action"));
        actions.add(action);
        Map<String, String> q = query(exchange);
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        User user = users.get(String.valueOf(exchange.getRequestHeaders().getFirst("user-id")));
        switch (action)
        {
            case "getTouristInfo":
                return touristInfo(visitor(exchange));
            case "authenticate4":
                return authenticate(exchange, body);
            case "checkUpdate":
                // No newer version to offer: the client is told it is up to date (7016).
                return load("version.properties").getProperty("version") == null ? refuse(exchange, "7016")
                        : clientInfo("<Response><CheckUpdateRsp>", "</CheckUpdateRsp></Response>");
            case "getDescriptions":
                return descriptions(body);
            case "getSMSVerifyCode":
                // A new code is texted to the number (kept for sentCode) for the register, reset or binding that follows.
                codes.put(tag(body, "payMsisdn"), String.format("%06d", new java.util.Random().nextInt(1000000)));
                return "<Response/>";
            case "getVerifications":
                // A picture of a new code for the device that asks (kept for pictureCode), for the register by name that follows.
                String shown = String.format("%04d", new java.util.Random().nextInt(10000));
                pictures.put(String.valueOf(exchange.getRequestHeaders().getFirst("x-obletec-visit-ft-id")), shown);
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                send(exchange, picture(shown));
                return null;
            case "register":
                return register(exchange, body);
            case "resetPassword":
                // A reset by phone: the number's account (7118 if none) takes the new password with the code texted there.
                User account = users.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-obletec-msisdn")));
                if (account == null)
                {
                    return refuse(exchange, "7118");
                }
                if (codeSent(exchange, account.name, body))
                {
                    account.password = tag(body, "password");
                }
                return "<Response/>";
            default:
                break;
        }
        // The password reset, and the question set right after registering by name, name their account
        // (x-obletec-msisdn), whoever the device is signed in as (a visitor at least); other actions are the signed-in
        // user's, and a device that has not signed in is its visitor account.
        User named = users.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-obletec-msisdn")));
        boolean reset = "getMySecurityQuestion".equals(action) || "validateMySecurityQuestion".equals(action)
                || "setMySecurityQuestion".equals(action) || "modifyPassword".equals(action) && "2".equals(tag(body, "type"));
        user = named != null && (reset || user == null) ? named : user != null ? user : visitor(exchange);
        switch (action)
        {
            case "getNewBookmark":
                return newBookmarks(user);
            case "addSystemBookmark":
            case "addUserBookmark":
                // A user's bookmark of the page leaves out its type (the app's 0): "page", apart from the reading place.
                return addBookmark(user, body, "addSystemBookmark".equals(action) ? "0"
                        : tag(body, "markType").isEmpty() ? "page" : tag(body, "markType"));
            case "getContentBookmark":
                return contentBookmarks(user, q.get("contentId"));
            case "deleteBookmark":
                return user.bookmarks.remove(q.get("bookmarkId")) == null ? refuse(exchange, "2010") : "<Response/>";
            case "getContentInfo":
                return contentInfo(exchange, q.get("contentId"));
            case "getChapterList":
                return chapterList(exchange, q.get("contentId"));
            case "getChapterInfo":
            case "getChapterInfo2":
                return chapterInfo(exchange, user, q.get("contentId"), q.get("chapterId"));
            case "subscribeContent":
            case "subscribeContent2":
                // The order is taken and never paid: no balance covers it (2053), so the chapter stays to be ordered.
                user.orders.add(q.get("contentId") + "/" + q.get("chapterId"));
                return refuse(exchange, "2053");
            case "getPresentBookInfo":
                // A present of the book: its name and price (fen).
                return book(q.get("contentId")).isEmpty() ? refuse(exchange, "2013") : "<Response><GetPresentBookInfoRsp>"
                        + tagged("description", book(q.get("contentId")).getProperty("name") + ": "
                                + book(q.get("contentId")).getProperty("price", "0")) + "</GetPresentBookInfoRsp></Response>";
            case "presentBook":
                // The present is kept and, like an order, never paid.
                user.orders.add(tag(body, "contentId") + ">" + tag(body, "msisdn"));
                return refuse(exchange, "2016");
            case "addUserNotes":
            case "updateUserNote":
                return saveNote(user, body, "addUserNotes".equals(action) ? nextId("n") : tag(body, "noteId"));
            case "deleteUserNotes":
                return user.notes.remove(tag(body, "noteId")) == null ? refuse(exchange, "2010") : "<Response/>";
            case "getContentNotes":
                return notes(user, q.get("contentId"), "<GetUserNotesRsp>", "</GetUserNotesRsp>");
            case "getUserNotes":
                return notes(user, null, "<GetUserNotesRsp>", "</GetUserNotesRsp>");
            case "submitComment":
                user.comments.add(tag(body, "contentID") + ": " + tag(body, "comment"));
                return "<Response/>";
            case "feedback":
                // The reader's word on the app is kept with the comments.
                user.comments.add(tag(body, "content"));
                return "<Response/>";
            case "setMySecurityQuestion":
                user.question = tag(body, "question");
                user.answer = tag(body, "answer");
                return "<Response/>";
            case "getMySecurityQuestion":
                // None set yet is 7155, on which the app asks for one.
                return user.question == null ? refuse(exchange, "7155")
                        : "<Response><GetMySecurityQuestionRsp><question>" + escape(user.question)
                        + "</question></GetMySecurityQuestionRsp></Response>";
            case "validateMySecurityQuestion":
                // A wrong answer is 7116, on which the app says the answer is wrong.
                return tag(body, "answer").equals(user.answer) ? "<Response/>" : refuse(exchange, "7116");
            case "getUserInfo":
                return userInfo(user);
            case "chkAccountInUse":
                // An account the portal holds is in use (7072).
                return users.containsKey(unescape(tag(body, "accountName"))) ? refuse(exchange, "7072") : "<Response/>";
            case "checkWeakPwd":
                // The app sends the password's MD5: one of the common weak passwords is refused (340093).
                boolean weak = false;
                for (String common : new String[] {"123456", "12345678", "111111", "000000", "password"})
                {
                    weak |= md5(common).equalsIgnoreCase(tag(body, "password"));
                }
                return "<Response><resultCode>" + (weak ? "340093" : "0") + "</resultCode></Response>";
            case "modifyPassword":
                // The app sends the passwords' MD5; a wrong old one is 7074, as is a wrong security answer of a
                // reset (type 2). The new one is kept as its MD5.
                if ("2".equals(tag(body, "type")) ? !unescape(tag(body, "answer")).equals(user.answer)
                        : !md5(user.password).equalsIgnoreCase(tag(body, "oldPassword")) && !user.password.equalsIgnoreCase(tag(body, "oldPassword")))
                {
                    return refuse(exchange, "7074");
                }
                user.password = tag(body, "newPassword");
                return "<Response/>";
            case "modifyUserInfo":
                Matcher parameter = Pattern.compile("<name>(.*?)</name><value>(.*?)</value>").matcher(body);
                while (parameter.find())
                {
                    user.details.setProperty(unescape(parameter.group(1)), unescape(parameter.group(2)));
                }
                return userInfo(user);
            case "bakCloudBookShelf":
                return backup(user, body);
            case "syncCloudBookShelf":
                return cloudShelf(user, q.get("onlineOrDownload"));
            case "getPluginList":
                return plugins(exchange);
            case "uploadTerminalInfo":
            case "saveAOIToken":
                // What the device tells of itself (terminal, push token) is kept with its user.
                user.device.put(action, body);
                return "<Response/>";
            case "querySignStatus":
                // Alipay's payment without password is never signed here (F).
                return "<Response><resultCode>200</resultCode><isSuccess>F</isSuccess></Response>";
            case "securitySignForClient":
                return securitySign(body);
            case "bindPayMsisdn":
                // The payment number is bound with the code texted to it (a wrong one 7110).
                if (codeSent(exchange, tag(body, "payMsisdn"), body))
                {
                    user.payMsisdn = tag(body, "payMsisdn");
                }
                return "<Response/>";
            case "unbindPayMsisdn":
                user.payMsisdn = null;
                return "<Response/>";
            case "getShareLink":
                // A link to what is shared, by its kind, book and chapter, and who shares it (extend).
                return "<Response><GetShareLinkRsp>" + tagged("shareShortUrl", "http://" + address() + "/share?obj="
                        + tag(body, "shareObj") + "&bid=" + tag(body, "bid") + "&cid=" + tag(body, "cid") + "&"
                        + unescape(tag(body, "extend"))) + "</GetShareLinkRsp></Response>";
            case "getFascicleList":
                return fascicles(exchange, user, q.get("contentId"));
            case "subscribeFascicle":
                return subscribeFascicle(exchange, user, q.get("contentId"), q.get("fascicleId"));
            case "batchDownloadChapter":
                return batchDownload(exchange, user, body);
            default:
                exchange.sendResponseHeaders(404, -1);
                return null;
        }
    }

    /**
     * The visitor account of the device that sent this (its visit id, which a visitor's login also
     * sends as its number); a new one has the data's visitor shelf.
     */
    private User visitor(HttpExchange exchange) throws IOException
    {
        String device = String.valueOf(exchange.getRequestHeaders().getFirst("x-obletec-visit-ft-id"));
        User visitor = users.get(device);
        if (visitor == null)
        {
            visitor = new User(nextId("guest"), Long.toHexString(Double.doubleToLongBits(Math.random())));
            visitor.details.setProperty("nickName", visitor.name);
            shelve(visitor, load("accounts.properties").getProperty("visitor.shelf", ""));
            users.put(device, visitor);
            users.put(visitor.name, visitor);
        }
        return visitor;
    }

    private void shelve(User user, String books) throws IOException
    {
        for (String book : books.split(","))
        {
            if (book.length() > 0)
            {
                user.bookmarks.put(nextId("bm"), new String[] {book, firstChapter(book), "0", "3", now()});
            }
        }
    }

    /**
     * A new account by the number that the code was texted to (its header), or by the name (verifyCodeType 0) with
     * the code of the picture last drawn for the device, with the password as sent (its MD5), which then signs in; a
     * number or name it holds is 7072, a wrong code 7110.
     */
    private String register(HttpExchange exchange, String body) throws IOException
    {
        String number = String.valueOf(exchange.getRequestHeaders().getFirst("x-obletec-msisdn"));
        if (users.containsKey(number))
        {
            return refuse(exchange, "7072");
        }
        // The picture's code is used up by the register that sends it, right or wrong, as the app then asks for a new one.
        String device = String.valueOf(exchange.getRequestHeaders().getFirst("x-obletec-visit-ft-id"));
        if ("0".equals(tag(body, "verifyCodeType")) && tag(body, "verifyCode").equals(pictures.remove(device))
                || codeSent(exchange, number, body))
        {
            User user = new User(number, tag(body, "password"));
            user.details.setProperty("nickName", number);
            users.put(number, user);
        }
        return "<Response/>";
    }

    /** Whether the request's verifyCode is the one texted to this number, which it then uses up; if not, it answers 7110. */
    private boolean codeSent(HttpExchange exchange, String number, String body)
    {
        if (codes.containsKey(number) && codes.get(number).equals(tag(body, "verifyCode")))
        {
            codes.remove(number);
            return true;
        }
        refuse(exchange, "7110");
        return false;
    }

    /** A PNG of the code in dark digits on a light ground, as the register screen draws it. */
    private static byte[] picture(String code) throws IOException
    {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xEEEEEE));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new java.awt.Color(0x333333));
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 32));
        g.drawString(code, 12, 36);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * The sign-in request that the app hands to Alipay's client for the identity that asks, encrypted with that
     * identity, as the app decrypts it. Alipay's stand-in answers it as not done.
     */
    private static String securitySign(String body) throws IOException
    {
        String identity = tag(body, "identityId");
        String auth = "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&auth_type=AUTHACCOUNT&target_id="
                + identity + "&sign_type=" + tag(body, "type") + "&terminal_type=" + tag(body, "terminalType");
        return "<Response><resultCode>200</resultCode>" + tagged("signResult",
                AesCipherUtil.encrypt(java.net.URLEncoder.encode(auth, "UTF-8"), identity)) + "</Response>";
    }

    private String touristInfo(User visitor)
    {
        return "<Response><AccountInfoList><AccountInfo><accountName>" + visitor.name + "</accountName><accountType>1"
                + "</accountType></AccountInfo></AccountInfoList><aesPassword>" + AesCipherUtil.encrypt(visitor.password, "")
                + "</aesPassword></Response>";
    }

    private String authenticate(HttpExchange exchange, String body) throws IOException
    {
        User user = users.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-obletec-msisdn")));
        String password = unescape(tag(body, "password"));
        if (user == null || !user.password.equals(password) && !user.password.equalsIgnoreCase(md5(password)))
        {
            return refuse(exchange, "2006");
        }
        return clientInfo("<Response><UserInfo><userID>" + user.name + "</userID><msisdn>" + user.name + "</msisdn>"
                + "<nickName>" + escape(user.details.getProperty("nickName")) + "</nickName></UserInfo>", "</Response>");
    }

    /** A newer version, when the data names one, as the login and the update check read it. */
    private String clientInfo(String head, String tail) throws IOException
    {
        Properties version = load("version.properties");
        if (version.getProperty("version") == null)
        {
            return head + tail;
        }
        return head + "<ClientInfo><updateVersion>" + version.getProperty("version") + "</updateVersion><updateURL>"
                + "http://" + address() + "/files/" + version.getProperty("file") + "</updateURL><mustUpdate>false"
                + "</mustUpdate><updateMessage>" + escape(version.getProperty("message", "")) + "</updateMessage></ClientInfo>" + tail;
    }

    /** The client settings asked for (each key of the request) that the data's descriptions.properties holds. */
    private String descriptions(String body) throws IOException
    {
        Properties values = load("descriptions.properties");
        StringBuilder out = new StringBuilder("<Response><GetDescriptionsRsp><ParameterList>");
        Matcher key = Pattern.compile("<key>(.*?)</key>").matcher(body);
        while (key.find())
        {
            if (values.getProperty(key.group(1)) != null)
            {
                out.append("<Parameter>").append(tagged("key", key.group(1)))
                        .append(tagged("value", values.getProperty(key.group(1)))).append("</Parameter>");
            }
        }
        return out.append("</ParameterList></GetDescriptionsRsp></Response>").toString();
    }

    private String userInfo(User user)
    {
        StringBuilder out = new StringBuilder("<Response><UserInfo><userID>" + user.name + "</userID><ParameterList>");
        for (String name : user.details.stringPropertyNames())
        {
            out.append("<Parameter><name>").append(escape(name)).append("</name><value>")
                    .append(escape(user.details.getProperty(name))).append("</value></Parameter>");
        }
        return out.append("</ParameterList>").append(tagged("nickName", user.details.getProperty("nickName")))
                .append("</UserInfo></Response>").toString();
    }

    private String newBookmarks(User user) throws IOException
    {
        StringBuilder system = new StringBuilder("<GetSystemBookmarkRsp>");
        StringBuilder shelf = new StringBuilder("<GetUserBookmarkRsp>");
        for (Map.Entry<String, String[]> mark : user.bookmarks.entrySet())
        {
            String[] b = mark.getValue();
            Properties book = book(b[0]);
            (("0".equals(b[3])) ? system : shelf).append("<ContentInfo>").append(tagged("contentID", b[0]))
                    .append(tagged("contentName", book.getProperty("name"))).append(tagged("authorName", book.getProperty("author")))
                    .append(tagged("contentType", book.getProperty("type"))).append(tagged("bookmarkID", mark.getKey()))
                    .append(tagged("chapterID", b[1])).append(tagged("chapterName", book.getProperty(b[1])))
                    .append(tagged("position", b[2])).append(tagged("time", b[4])).append("</ContentInfo>");
        }
        return "<Response>" + system + "</GetSystemBookmarkRsp>" + shelf + "</GetUserBookmarkRsp></Response>";
    }

    private String addBookmark(User user, String body, String markType)
    {
        String contentId = tag(body, "contentID");
        String id = null;
        for (Map.Entry<String, String[]> mark : user.bookmarks.entrySet())
        {
            // One reading place a book: a new one moves it.
            if ("0".equals(markType) && "0".equals(mark.getValue()[3]) && contentId.equals(mark.getValue()[0]))
            {
                id = mark.getKey();
            }
        }
        id = id == null ? nextId("bm") : id;
        user.bookmarks.put(id, new String[] {contentId, tag(body, "chapterID"), tag(body, "position"), markType, now()});
        String rsp = "0".equals(markType) ? "AddSystemBookmarkRsp" : "AddUserBookmarkRsp";
        // The bookmark's id with its place, by which the app files the id.
        return "<Response><" + rsp + "><BookmarkList><Bookmark><bookmarkID>" + id + "</bookmarkID>" + tagged("chapterID", tag(body, "chapterID"))
                + tagged("position", tag(body, "position")) + "</Bookmark></BookmarkList></" + rsp + "></Response>";
    }

    private String contentBookmarks(User user, String contentId)
    {
        StringBuilder out = new StringBuilder("<Response><GetContentBookmarkRsp><BookmarkList>");
        for (Map.Entry<String, String[]> mark : user.bookmarks.entrySet())
        {
            String[] b = mark.getValue();
            // The book's bookmarks in its pages: not its reading place (0) nor its place on the shelf (3).
            if (b[0].equals(contentId) && !"0".equals(b[3]) && !"3".equals(b[3]))
            {
                out.append("<Bookmark>").append(tagged("bookmarkID", mark.getKey())).append(tagged("chapterID", b[1]))
                        .append(tagged("position", b[2])).append(tagged("time", b[4])).append("</Bookmark>");
            }
        }
        return out.append("</BookmarkList></GetContentBookmarkRsp></Response>").toString();
    }

    private String contentInfo(HttpExchange exchange, String contentId) throws IOException
    {
        Properties book = book(contentId);
        if (book.isEmpty())
        {
            return refuse(exchange, "2013");
        }
        return "<Response><ContentInfo>" + tagged("contentID", contentId) + tagged("contentName", book.getProperty("name"))
                + tagged("authorName", book.getProperty("author")) + tagged("contentType", book.getProperty("type"))
                + tagged("description", book.getProperty("description")) + tagged("chargeMode", book.getProperty("chargeMode", "1"))
                + tagged("isFinished", "true") + tagged("serialContentCount", String.valueOf(chapters(book).length))
                + "</ContentInfo></Response>";
    }

    private String chapterList(HttpExchange exchange, String contentId) throws IOException
    {
        Properties book = book(contentId);
        String[] chapters = chapters(book);
        if (chapters.length == 0)
        {
            return refuse(exchange, "2013");
        }
        StringBuilder out = new StringBuilder("<Response><totalRecordCount>" + chapters.length + "</totalRecordCount>"
                + "<VolumnInfoList><VolumnInfo>" + tagged("volumnName", book.getProperty("name")) + "<ChapterInfoList>");
        for (String chapter : chapters)
        {
            out.append("<ChapterInfo>").append(tagged("chapterID", chapter)).append(tagged("chapterName", book.getProperty(chapter)))
                    .append(tagged("type", charged(book, chapter) ? "1" : "0")).append(chapterSize(contentId, book, chapter))
                    .append("</ChapterInfo>");
        }
        return out.append("</ChapterInfoList></VolumnInfo></VolumnInfoList></Response>").toString();
    }

    /** A comic's or an audiobook's chapter names the size of its file in KB (the chapter list downloads by it). */
    private String chapterSize(String contentId, Properties book, String chapter) throws IOException
    {
        String type = book.getProperty("type", "1");
        long bytes = "2".equals(type) ? comic(files(new File(data, "books/" + contentId + "/" + chapter), ".png")).length
                : "5".equals(type) ? new File(data, "books/" + contentId + "/" + chapter + ".wav").length() : -1;
        return bytes < 0 ? "" : tagged("chapterSize", (bytes + 1023) / 1024 + "KB");
    }

    /**
     * A chapter's text and its neighbours; one that is charged and not ordered answers 2016 with what
     * ordering it costs (nothing is ever paid here, so it stays so).
     */
    private String chapterInfo(HttpExchange exchange, User user, String contentId, String chapterId) throws IOException
    {
        Properties book = book(contentId);
        List<String> chapters = java.util.Arrays.asList(chapters(book));
        int at = chapters.indexOf(chapterId == null || chapterId.isEmpty() ? firstChapter(contentId) : chapterId);
        if (at < 0)
        {
            return refuse(exchange, "2013");
        }
        String chapter = chapters.get(at);
        if (charged(book, chapter))
        {
            exchange.getResponseHeaders().add("result-code", "2016");
            return "<Response><isOrdered>false</isOrdered><chargeMode>" + book.getProperty("chargeMode", "2") + "</chargeMode>"
                    + "<feeInfo><productID>" + contentId + "-" + chapter + "</productID><fee>" + book.getProperty("price", "0")
                    + "</fee><ticketEnough>false</ticketEnough></feeInfo>" + tagged("price", book.getProperty("price", "0"))
                    // The offer the order page shows: the chapter and its fee in fen.
                    + tagged("productHtml", "<div>" + book.getProperty(chapter) + ": " + book.getProperty("price", "0") + "</div>")
                    + "</Response>";
        }
        File text = new File(data, "books/" + contentId + "/" + chapter + ".txt");
        // The chapter's HTML, which the answer escapes once as the parser reads it (nextText).
        String content = text.exists() ? "<p>" + escape(new String(Files.readAllBytes(text.toPath()), "UTF-8").trim())
                .replace("\n", "</p><p>") + "</p>" : "";
        File html = new File(data, "books/" + contentId + "/" + chapter + ".html");
        if (html.exists())
        {
            // A chapter written as HTML (a page with a video, say) is answered as it stands.
            content = new String(Files.readAllBytes(html.toPath()), "UTF-8").trim();
        }
        if ("5".equals(book.getProperty("type")))
        {
            // An audiobook chapter's content is where its sound is streamed from.
            content = "http://" + address() + "/files/books/" + contentId + "/" + chapter + ".wav";
        }
        String link = "http://" + address() + "/files/books/" + contentId + "/" + chapter;
        return "<Response><GetChapterInfoRsp><ChapterInfo>" + tagged("chapterID", chapter) + tagged("chapterName", book.getProperty(chapter))
                + "<totalCount>" + content.length() + "</totalCount><totalPage>1</totalPage><PageList><PageInfo><order>1</order>"
                + "<offset>0</offset><count>" + content.length() + "</count></PageInfo></PageList><pageOrder>1</pageOrder>"
                + "<PrevChapter>" + tagged("chapterID", at > 0 ? chapters.get(at - 1) : "") + "</PrevChapter>"
                + "<NextChapter>" + tagged("chapterID", at + 1 < chapters.size() ? chapters.get(at + 1) : "") + "</NextChapter>"
                + tagged("content", content) + tagged("summaryUrl", link) + "</ChapterInfo></GetChapterInfoRsp></Response>";
    }

    /**
     * Where each chapter of a chapter download (bookId, its chapterIds) is fetched from, as downloadContent answers
     * for one: that chapter's file, asked for with no action. A charged chapter answers as its chapter info (2016).
     */
    private String batchDownload(HttpExchange exchange, User user, String body) throws IOException
    {
        String contentId = tag(body, "bookId");
        Properties book = book(contentId);
        StringBuilder out = new StringBuilder("<Response><BatchDownloadChapterRsp><DownloadContentList>");
        Matcher chapter = Pattern.compile("<chapterId>(.*?)</chapterId>").matcher(body);
        while (chapter.find())
        {
            if (charged(book, chapter.group(1)) || !java.util.Arrays.asList(chapters(book)).contains(chapter.group(1)))
            {
                return chapterInfo(exchange, user, contentId, chapter.group(1));
            }
            File sound = new File(data, "books/" + contentId + "/" + chapter.group(1) + ".wav");
            out.append("<DownloadInfo>").append(tagged("url", "http://" + address() + "/portalapi?contentId=" + contentId
                    + "&chapterId=" + chapter.group(1))).append(tagged("size", String.valueOf(sound.length())))
                    .append(tagged("transactionId", nextId("t")))
                    .append("</DownloadInfo>");
        }
        return out.append("</DownloadContentList></BatchDownloadChapterRsp></Response>").toString();
    }

    /** A series' volumes (the book's chapters), each with its fee and whether the user has it. */
    private String fascicles(HttpExchange exchange, User user, String contentId) throws IOException
    {
        Properties book = book(contentId);
        String[] volumes = chapters(book);
        if (volumes.length == 0)
        {
            return refuse(exchange, "2013");
        }
        StringBuilder out = new StringBuilder("<Response><GetFascicleListRsp>" + tagged("totalRecordCount",
                String.valueOf(volumes.length)) + "<FascicleInfoList>");
        for (String volume : volumes)
        {
            boolean charged = charged(book, volume);
            out.append("<FascicleInfo>").append(tagged("fascicleID", volume)).append(tagged("productID", contentId + "-" + volume))
                    .append(tagged("feeDescription", charged ? book.getProperty("price", "0") : ""))
                    .append(tagged("isOrdered", String.valueOf(!charged && user.orders.contains(contentId + "/" + volume))))
                    .append(tagged("fascicleName", book.getProperty(volume))).append("</FascicleInfo>");
        }
        return out.append("</FascicleInfoList></GetFascicleListRsp></Response>").toString();
    }

    /**
     * Orders a volume: the order is kept; a free one answers where its file is (the volume's pages
     * as the chapter read answers them) and its size, a charged one 2016, as it is never paid.
     */
    private String subscribeFascicle(HttpExchange exchange, User user, String contentId, String volume) throws IOException
    {
        Properties book = book(contentId);
        if (!java.util.Arrays.asList(chapters(book)).contains(volume))
        {
            return refuse(exchange, "2013");
        }
        user.orders.add(contentId + "/" + volume);
        if (charged(book, volume))
        {
            return refuse(exchange, "2016");
        }
        return "<Response><SubscribeFascicleRsp>" + tagged("fascicleName", book.getProperty(volume))
                + tagged("mebUrl", "http://" + address() + "/portalapi?contentId=" + contentId + "&chapterId=" + volume)
                + tagged("size", String.valueOf(comic(files(new File(data, "books/" + contentId + "/" + volume), ".png")).length))
                + "</SubscribeFascicleRsp></Response>";
    }

    private String saveNote(User user, String body, String id)
    {
        user.notes.put(id, new String[] {tag(body, "contentId"), tag(body, "chapterId"), tag(body, "startPosition"),
                tag(body, "endPosition"), unescape(tag(body, "quote")), unescape(tag(body, "content")), now()});
        return "<Response><AddUserNoteRsp><noteId>" + id + "</noteId></AddUserNoteRsp></Response>";
    }

    /** The user's notes, of one book or of all books grouped by book. */
    private String notes(User user, String contentId, String head, String tail) throws IOException
    {
        Map<String, StringBuilder> byBook = new LinkedHashMap<String, StringBuilder>();
        for (Map.Entry<String, String[]> note : user.notes.entrySet())
        {
            String[] n = note.getValue();
            if (contentId == null || contentId.equals(n[0]))
            {
                StringBuilder list = byBook.get(n[0]);
                if (list == null)
                {
                    byBook.put(n[0], list = new StringBuilder());
                }
                list.append("<NoteInfo>").append(tagged("noteId", note.getKey())).append(tagged("chapterId", n[1]))
                        .append(tagged("startPosition", n[2])).append(tagged("endPosition", n[3])).append(tagged("quote", n[4]))
                        .append(tagged("content", n[5])).append(tagged("noteContent", n[5])).append(tagged("createTime", n[6]))
                        .append(tagged("clientVerType", "0")).append("</NoteInfo>");
            }
        }
        StringBuilder out = new StringBuilder("<Response>" + head + "<totalCount>" + byBook.size() + "</totalCount>");
        if (contentId != null)
        {
            out.append("<NoteInfoList>").append(byBook.containsKey(contentId) ? byBook.get(contentId) : "").append("</NoteInfoList>");
        }
        else
        {
            out.append("<ContentNoteInfoList>");
            for (Map.Entry<String, StringBuilder> book : byBook.entrySet())
            {
                out.append("<ContentNoteInfo>").append(tagged("contentId", book.getKey()))
                        .append(tagged("contentName", book(book.getKey()).getProperty("name")))
                        .append("<NoteInfoList>").append(book.getValue()).append("</NoteInfoList></ContentNoteInfo>");
            }
            out.append("</ContentNoteInfoList>");
        }
        return out.append(tail).append("</Response>").toString();
    }

    /** Keeps the shelf's backup: each kind (online books, downloads) is replaced by its latest batch. */
    private String backup(User user, String body)
    {
        String kind = tag(body, "onlineOrdownload");
        List<Map<String, String>> marks = new ArrayList<Map<String, String>>();
        Matcher bookmark = Pattern.compile("<Bookmark>(.*?)</Bookmark>", Pattern.DOTALL).matcher(body);
        while (bookmark.find())
        {
            Map<String, String> fields = new LinkedHashMap<String, String>();
            Matcher field = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL).matcher(bookmark.group(1));
            while (field.find())
            {
                fields.put(field.group(1), field.group(2));
            }
            marks.add(fields);
        }
        user.backup.put(kind, marks);
        return "<Response><BakCloudBookShelfRsp><totalRecordCount>" + marks.size() + "</totalRecordCount></BakCloudBookShelfRsp></Response>";
    }

    /** The backed-up shelf of one kind, each book with what the data tells of it. */
    private String cloudShelf(User user, String kind) throws IOException
    {
        List<Map<String, String>> marks = user.backup.containsKey(kind) ? user.backup.get(kind) : new ArrayList<Map<String, String>>();
        StringBuilder out = new StringBuilder("<Response><SyncCloudBookShelfRsp>" + tagged("onlineOrdownload", kind)
                + tagged("totalRecordCount", String.valueOf(marks.size())) + "<ContentInfoList>");
        for (Map<String, String> mark : marks)
        {
            Properties book = book(mark.get("contentID"));
            out.append("<ContentInfo>").append(tagged("contentID", mark.get("contentID")))
                    .append(tagged("contentName", book.getProperty("name"))).append(tagged("contentType", book.getProperty("type")))
                    .append(tagged("chargeMode", book.getProperty("chargeMode", "1"))).append(tagged("bigLogo", ""))
                    .append(tagged("smallLogo", "")).append("<BookmarkList><Bookmark>");
            for (Map.Entry<String, String> field : mark.entrySet())
            {
                out.append("<").append(field.getKey()).append(">").append(field.getValue()).append("</").append(field.getKey()).append(">");
            }
            out.append("</Bookmark></BookmarkList></ContentInfo>");
        }
        return out.append("</ContentInfoList></SyncCloudBookShelfRsp></Response>").toString();
    }

    /** The data's plug-ins (the font among them), each with the address of its package. */
    private String plugins(HttpExchange exchange) throws IOException
    {
        Properties plugins = load("plugins.properties");
        StringBuilder out = new StringBuilder("<Response><PluginInfoList>");
        for (String id : plugins.getProperty("plugins", "").split(","))
        {
            out.append("<PluginInfo>").append(tagged("plugId", id)).append(tagged("plugName", plugins.getProperty(id + ".name")))
                    .append(tagged("updateVersion", plugins.getProperty(id + ".version")))
                    .append(tagged("updateURL", "http://" + address() + "/files/plugins/" + plugins.getProperty(id + ".file")))
                    .append("</PluginInfo>");
        }
        return out.append("</PluginInfoList></Response>").toString();
    }

    // ---- a chapter's file

    /**
     * A chapter's file as the comic and magazine readers and the download read it, by range when asked:
     * a comic chapter's pages as a p2f file, a magazine issue as its part (which getPartContent asks
     * for whole), an audiobook chapter's sound, a book's free chapters as text. A charged chapter that
     * is not ordered answers 2016 with its fee; an unknown one 2013. downloadContent answers where the
     * download then fetches the file from.
     */
    private void content(HttpExchange exchange, String action) throws IOException
    {
        actions.add(action);
        Map<String, String> q = query(exchange);
        String contentId = q.get("contentId");
        Properties book = book(contentId);
        String chapter = q.get("chapterId");
        chapter = chapter == null || chapter.isEmpty() || "null".equals(chapter) ? firstChapter(contentId) : chapter;
        if (!java.util.Arrays.asList(chapters(book)).contains(chapter) || charged(book, chapter))
        {
            User user = users.get(String.valueOf(exchange.getRequestHeaders().getFirst("user-id")));
            serve(exchange, chapterInfo(exchange, user, contentId, chapter));
            return;
        }
        File dir = new File(data, "books/" + contentId + "/" + chapter);
        String type = book.getProperty("type", "1");
        byte[] file;
        String ext;
        if ("2".equals(type))
        {
            file = comic(files(dir, ".png"));
            ext = ".p2f";
        }
        else if ("3".equals(type))
        {
            file = issue(chapter, files(dir, ".html"));
            ext = ".vmag";
        }
        else if ("5".equals(type))
        {
            file = Files.readAllBytes(new File(data, "books/" + contentId + "/" + chapter + ".wav").toPath());
            ext = ".wav";
        }
        else
        {
            StringBuilder text = new StringBuilder(book.getProperty("name", "")).append("\n");
            for (String c : chapters(book))
            {
                File t = new File(data, "books/" + contentId + "/" + c + ".txt");
                if (!charged(book, c) && t.exists())
                {
                    text.append("\n").append(book.getProperty(c, c)).append("\n").append(new String(Files.readAllBytes(t.toPath()), "UTF-8"));
                }
            }
            file = text.toString().getBytes("UTF-8");
            ext = ".txt";
        }
        exchange.getResponseHeaders().add("result-code", "0");
        if ("downloadContent".equals(action))
        {
            // The download's answer: where the chapter's file is fetched from (this file, asked with no action).
            serve(exchange, "<Response><DownloadContentRsp><DownloadInfo>" + tagged("url", "http://" + address()
                    + "/portalapi?contentId=" + contentId + "&chapterId=" + chapter) + tagged("size", String.valueOf(file.length))
                    + tagged("transactionId", nextId("t")) + "</DownloadInfo></DownloadContentRsp></Response>");
            return;
        }
        exchange.getResponseHeaders().add("Content-disposition", "attachment; filename=" + contentId + "_" + chapter + ext);
        send(exchange, file);
    }

    private static File[] files(File dir, final String ext)
    {
        File[] files = dir.listFiles((d, name) -> name.endsWith(ext));
        files = files == null ? new File[0] : files;
        java.util.Arrays.sort(files);
        return files;
    }

    /**
     * A p2f comic in page mode, unencrypted (flag 0): the header (render mode at 9, the entry count at
     * 36), the entries (name, offset, length; the header first, then each page), the page list as JSON,
     * the first page's length, then the pages' images. Numbers are little-endian.
     */
    private static byte[] comic(File[] pages) throws IOException
    {
        StringBuilder json = new StringBuilder("{\"header\":{\"pageNum\":" + pages.length
                + "},\"pageGroup\":{\"groupNum\":0,\"group\":[]},\"page\":[");
        int head = 40 + 12 + 4 + 4 + 4;
        int size = 0;
        for (int i = 0; i < pages.length; i++)
        {
            json.append(i > 0 ? "," : "").append("{\"frameNum\":0,\"desc\":\"\",\"fileName\":\"").append(pages[i].getName())
                    .append("\",\"frame\":[]}");
            head += 12 + pages[i].getName().length();
            size += pages[i].length();
        }
        byte[] list = json.append("]}").toString().getBytes("UTF-8");
        head += list.length;
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(head + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        out.putInt(9, 0).putInt(36, pages.length + 1).position(40);
        out.putInt(4).put("head".getBytes("UTF-8")).putInt(0).putInt(head);
        int at = head;
        for (File page : pages)
        {
            out.putInt(page.getName().length()).put(page.getName().getBytes("UTF-8")).putInt(at).putInt((int) page.length());
            at += page.length();
        }
        out.putInt(list.length).put(list).putInt(pages.length > 0 ? (int) pages[0].length() : 0);
        for (File page : pages)
        {
            out.put(Files.readAllBytes(page.toPath()));
        }
        return out.array();
    }

    /**
     * A 2012 magazine issue: an 18-byte header (1000 little-endian at 0, the length of what follows at
     * 14), then the index: a count and, per page "issue/page", its record (id, type 1001, offset, length)
     * and the page itself, a container of the page file, its picture "images/page" and the issue's page list
     * "metadata.xml". Big-endian.
     */
    private static byte[] issue(String issue, File[] pages) throws IOException
    {
        java.io.ByteArrayOutputStream index = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(index);
        StringBuilder meta = new StringBuilder("<metadata>");
        for (File html : pages)
        {
            meta.append("<page>").append(issue).append('/').append(html.getName().replace(".html", "")).append("</page>");
        }
        File metadata = File.createTempFile("metadata", ".xml");
        Files.write(metadata.toPath(), meta.append("</metadata>").toString().getBytes("UTF-8"));
        metadata.deleteOnExit();
        out.writeShort(pages.length);
        for (File html : pages)
        {
            String name = html.getName().substring(0, html.getName().length() - ".html".length());
            byte[] page = container(new String[] {issue + "/" + name, "images/" + name, "metadata.xml"}, new File[] {html,
                    new File(html.getParentFile(), name + ".png"), metadata});
            out.writeInt((issue + "/" + name).length());
            out.writeBytes(issue + "/" + name);
            out.writeShort(1001);
            out.writeInt(18 + index.size() + 8);
            out.writeInt(page.length);
            out.write(page);
        }
        java.nio.ByteBuffer file = java.nio.ByteBuffer.allocate(18 + index.size());
        file.put(0, (byte) 0xE8).put(1, (byte) 3).putInt(14, index.size()).position(18);
        return file.put(index.toByteArray()).array();
    }

    /** A container of files: 14 bytes, the table's length, the table (id, type, offset, length), the files. */
    private static byte[] container(String[] ids, File[] files) throws IOException
    {
        int table = 2;
        for (String id : ids)
        {
            table += 4 + id.length() + 10;
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.write(new byte[14]);
        out.writeInt(table);
        out.writeShort(ids.length);
        int at = 18 + table;
        for (int i = 0; i < ids.length; i++)
        {
            out.writeInt(ids[i].length());
            out.writeBytes(ids[i]);
            out.writeShort(i == 0 ? 1 : 2);
            out.writeInt(at);
            out.writeInt((int) files[i].length());
            at += files[i].length();
        }
        for (File file : files)
        {
            out.write(Files.readAllBytes(file.toPath()));
        }
        return bytes.toByteArray();
    }

    // ---- the visiting-shelves server

    /** The signed-in user's visitors (fangkejilu) and a visitor's shelf (tarenshujiaye), as JSON. */
    private synchronized String visitors(HttpExchange exchange) throws IOException
    {
        Properties visitors = load("visitors.properties");
        Map<String, String> q = query(exchange);
        String[] names = visitors.getProperty("visitors", "").split(",");
        if (exchange.getRequestURI().getPath().endsWith("fangkejilu.jsp"))
        {
            StringBuilder out = new StringBuilder("{\"totalGuests\":\"" + names.length + "\",\"start\":\"1\",\"count\":\""
                    + names.length + "\",\"guestList\":[");
            for (int i = 0; i < names.length; i++)
            {
                String[] shelf = visitors.getProperty(names[i] + ".shelf", "").split(",");
                out.append(i > 0 ? "," : "").append("{\"msisdn\":\"").append(names[i]).append("\",\"accountName\":\"")
                        .append(names[i]).append("\",\"nickName\":\"").append(visitors.getProperty(names[i] + ".nickName", ""))
                        .append("\",\"sex\":\"").append(visitors.getProperty(names[i] + ".sex", "1"))
                        .append("\",\"userHeadImgUrl\":\"\",\"distance\":\"0\",\"isSteal\":\"0\",\"contentID\":\"").append(shelf[0])
                        .append("\",\"contentName\":\"").append(book(shelf[0]).getProperty("name", ""))
                        .append("\",\"time\":\"").append(visitors.getProperty(names[i] + ".time", "")).append("\"}");
            }
            return out.append("]}").toString();
        }
        String name = q.get("msisdn");
        if (visitors.getProperty(name + ".shelf") == null)
        {
            exchange.sendResponseHeaders(404, -1);
            return null;
        }
        String[] shelf = visitors.getProperty(name + ".shelf").split(",");
        StringBuilder out = new StringBuilder("{\"bookShelfVisible\":\"1\",\"spaceVisible\":\"1\",\"attentionRelation\":\"0\","
                + "\"attentionUrl\":\"\",\"enterSpaceURL\":\"\",\"recentlyReadBook\":{\"recentlyReadBookID\":\"" + shelf[0]
                + "\",\"recentlyReadBookName\":\"" + book(shelf[0]).getProperty("name", "") + "\",\"recentlyReadBookURL\":\"\"},"
                + "\"bookMarkList\":[");
        for (int i = 0; i < shelf.length; i++)
        {
            out.append(i > 0 ? "," : "").append("{\"contentID\":\"").append(shelf[i]).append("\",\"contentName\":\"")
                    .append(book(shelf[i]).getProperty("name", "")).append("\",\"bigLogo\":\"\"}");
        }
        return out.append("]}").toString();
    }

    // ---- the radio programme server

    /** A station's programmes of one day of the week (channellives), as the data's radio.properties lists them. */
    private String radio(HttpExchange exchange) throws IOException
    {
        Matcher live = Pattern.compile("/v6/media/channellives/(\\w+)/programs/day/(\\d)").matcher(exchange.getRequestURI().getPath());
        Matcher onDemand = Pattern.compile("/v6/media/channelondemands/(\\w+)/programs/curpage/(\\d+)/pagesize/(\\d+)")
                .matcher(exchange.getRequestURI().getPath());
        Properties radio = load("radio.properties");
        if (onDemand.find() && radio.getProperty(onDemand.group(1) + ".ondemand") != null)
        {
            return onDemand(radio.getProperty(onDemand.group(1) + ".ondemand").split(";"),
                    Math.max(1, Integer.parseInt(onDemand.group(2))), Integer.parseInt(onDemand.group(3)));
        }
        if (!live.find() || radio.getProperty(live.group(1) + ".name") == null)
        {
            exchange.sendResponseHeaders(404, -1);
            return null;
        }
        StringBuilder out = new StringBuilder("{\"data\":{\"" + live.group(2) + "\":[");
        String[] programmes = radio.getProperty(live.group(1) + ".day" + live.group(2), "").split(";");
        for (int i = 0; i < programmes.length; i++)
        {
            String[] p = programmes[i].split(",");
            out.append(i > 0 ? "," : "").append("{\"channel_id\":\"").append(live.group(1)).append("\",\"title\":\"").append(p[2])
                    .append("\",\"start_time\":\"").append(p[0]).append("\",\"end_time\":\"").append(p[1])
                    .append("\",\"duration\":\"3600\",\"mediainfo\":{\"id\":\"").append(live.group(1)).append("\"}}");
        }
        return out.append("]}}").toString();
    }

    /** One page (from 1) of a channel's on-demand programmes, each title,seconds,file of the data. */
    private static String onDemand(String[] programmes, int page, int size)
    {
        StringBuilder out = new StringBuilder("{\"total\":\"" + programmes.length + "\",\"data\":[");
        for (int i = (page - 1) * size; i < Math.min(programmes.length, page * size); i++)
        {
            String[] p = programmes[i].split(",");
            out.append(i > (page - 1) * size ? "," : "").append("{\"id\":\"").append(i + 1).append("\",\"title\":\"").append(p[0])
                    .append("\",\"duration\":\"").append(p[1]).append("\",\"mediainfo\":{\"duration\":\"").append(p[1])
                    .append("\",\"bitrates_url\":[{\"file_path\":\"").append(p[2]).append("\"}]}}");
        }
        return out.append("]}").toString();
    }

    // ---- the monthly packages server

    /** The monthly packages the asking device's user has paid for: billing never marks one paid, so none. */
    private String monthly(HttpExchange exchange)
    {
        return "{\"vipUserMonthList\":[]}";
    }

    // ---- the search: a scanned ISBN, the hot words and the suggestions

    /** The book whose isbn (in its data) a scanned code is, as {"bookId","resultType"}; {} when no book has it. */
    private String isbn(HttpExchange exchange) throws IOException
    {
        String isbn = query(exchange).get("isbn");
        File[] books = new File(data, "books").listFiles();
        for (int i = 0; isbn != null && books != null && i < books.length; i++)
        {
            String id = books[i].getName().replaceFirst("\\.properties$", "");
            if (books[i].isFile() && isbn.equals(book(id).getProperty("isbn")))
            {
                return "{\"bookId\":\"" + id + "\",\"resultType\":\"" + book(id).getProperty("type", "1") + "\"}";
            }
        }
        return "{}";
    }

    /** The search page's hot words: the names of the data's books. */
    private String hotWords(HttpExchange exchange) throws IOException
    {
        return "{\"hotWords\":" + bookNames("") + "}";
    }

    /** The search box's suggestions for what is typed (q): the names of the data's books that hold it. */
    private String suggestions(HttpExchange exchange) throws IOException
    {
        String typed = query(exchange).get("q");
        return bookNames(typed == null ? "" : typed.toLowerCase());
    }

    /** The names of the data's books that hold a text, as a json array. */
    private String bookNames(String text) throws IOException
    {
        StringBuilder out = new StringBuilder("[");
        File[] books = new File(data, "books").listFiles();
        java.util.Arrays.sort(books);
        for (File file : books)
        {
            String name = file.isFile() ? book(file.getName().replaceFirst("\\.properties$", "")).getProperty("name", "") : "";
            if (!name.isEmpty() && name.toLowerCase().contains(text))
            {
                out.append(out.length() > 1 ? "," : "").append('"').append(name).append('"');
            }
        }
        return out.append("]").toString();
    }

    // ---- the daily sign-in

    /**
     * A reader's (x-user-id, else the device's terminalUniqueId) sign-in state, or with sign the day's sign: the first
     * of a day succeeds (status 0, with the prize; the one that completes the lottery's days earns a draw), a second
     * is refused as done (status 1). The settings are the data's signin.properties.
     */
    private synchronized String signIn(HttpExchange exchange, boolean sign) throws IOException
    {
        Properties settings = load("signin.properties");
        int draw = Integer.parseInt(settings.getProperty("lotteryNeedCheckDays", "7"));
        String reader = exchange.getRequestHeaders().getFirst("x-user-id");
        reader = reader != null ? reader : String.valueOf(exchange.getRequestHeaders().getFirst("terminalUniqueId"));
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8"); // as the page is served
        String[] state = signs.computeIfAbsent(reader, name -> new String[] {"", "0"});
        String status = !sign ? "" : today.equals(state[0]) ? "1" : "0";
        boolean drawn = false;
        if ("0".equals(status))
        {
            int days = Integer.parseInt(state[1]) + 1;
            drawn = days == draw;
            state[0] = today;
            state[1] = String.valueOf(drawn ? 0 : days);
        }
        return "{\"hasCheckIn\":\"" + !today.equals(state[0]) + "\",\"alreadyCheckedDays\":\"" + state[1]
                + "\",\"lotteryNeedCheckDays\":\"" + draw + "\",\"getBookToken\":\"\",\"checkInPrompt\":\""
                + settings.getProperty("checkInPrompt", "") + "\",\"checkInUrl\":\"http://"
                + exchange.getRequestHeaders().getFirst("Host") + "/hbc/p/signin.jsp?vt=9\",\"checkInStatus\":\"" + status
                + "\",\"hasDraw\":\"" + drawn + "\",\"lotteryPage\":\"" + settings.getProperty("lotteryPage", "")
                + "\",\"prize\":\"" + ("0".equals(status) ? settings.getProperty("prize", "") : "") + "\"}";
    }

    // ---- the book's counts server

    /**
     * The counts under a book's chapter end (getmrc.jsp, by bid): its monthly tickets and rewards, none as nothing
     * is paid here, and the comments that readers sent on it.
     */
    private synchronized String mrc(HttpExchange exchange) throws IOException
    {
        String bid = query(exchange).get("bid");
        if (book(bid).isEmpty())
        {
            exchange.sendResponseHeaders(404, -1);
            return null;
        }
        int comments = 0;
        for (User user : new java.util.HashSet<User>(users.values()))
        {
            for (String comment : user.comments)
            {
                comments += comment.startsWith(bid + ": ") ? 1 : 0;
            }
        }
        return "{\"monthlyTickets\":\"0\",\"rewards\":\"0\",\"comments\":\"" + comments + "\"}";
    }

    // ---- the bank card query and the video page

    /** The bank card bound to the asking account (getBindBankCardInfo.jsp): billing binds none here, so no card. */
    private String bankCard(HttpExchange exchange)
    {
        return "{\"isBind\":\"false\",\"bankCardNum\":\"\",\"BindURL\":\"\"}";
    }

    /**
     * A video's page (video_play.jsp, by ftl_video, the address that a page's video names), as the player reads it:
     * the stream's address after rstp_url, here that address itself.
     */
    private String videoPlay(HttpExchange exchange) throws IOException
    {
        String video = query(exchange).get("ftl_video");
        if (video == null || video.isEmpty())
        {
            exchange.sendResponseHeaders(404, -1);
            return null;
        }
        return "{\"rstp_url\":\"" + video + "\"}";
    }

    // ---- the relay for clients that take no HTTP proxy

    /**
     * A SOCKS (4 and 5) relay on 127.0.0.1 for the clients that ignore the JVM's HTTP proxy but not its
     * SOCKS one (socksProxyHost): whatever address they name, the connection reaches this stand-in.
     */
    public int relay() throws IOException
    {
        final java.net.ServerSocket relay = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!relay.isClosed())
            {
                try
                {
                    java.net.Socket client = relay.accept();
                    new Thread(() -> pipe(client), "portal-relay").start();
                }
                catch (IOException e)
                {
                    return;
                }
            }
        }, "portal-relay");
        accept.setDaemon(true);
        accept.start();
        relays.add(relay);
        return relay.getLocalPort();
    }

    private final List<java.net.ServerSocket> relays = new java.util.concurrent.CopyOnWriteArrayList<java.net.ServerSocket>();

    private void pipe(java.net.Socket client)
    {
        try (java.net.Socket socket = client; java.net.Socket portal = new java.net.Socket("127.0.0.1", server.getAddress().getPort()))
        {
            java.io.DataInputStream in = new java.io.DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (in.readUnsignedByte() == 4)
            {
                in.readFully(new byte[7]); // command, port, address
                while (in.readUnsignedByte() != 0)
                {
                    // the user id
                }
                out.write(new byte[] {0, 0x5A, 0, 0, 0, 0, 0, 0});
            }
            else
            {
                in.readFully(new byte[in.readUnsignedByte()]); // the methods offered: none is asked
                // Method 0 (no authentication) is chosen even when the client did not offer it,
                // where RFC 1928 has a server answer 0xFF.
                out.write(new byte[] {5, 0});
                in.readFully(new byte[3]);
                int type = in.readUnsignedByte();
                in.readFully(new byte[(type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()) + 2]);
                out.write(new byte[] {5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
            }
            Thread back = new Thread(() -> copy(portal, client), "portal-relay");
            back.start();
            copy(client, portal);
            back.join();
        }
        catch (IOException | InterruptedException e)
        {
            // the client or the stand-in has closed
        }
    }

    private static void copy(java.net.Socket from, java.net.Socket to)
    {
        try
        {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        }
        catch (IOException e)
        {
            // closed
        }
    }

    // ---- the data and helpers

    private Properties load(String name) throws IOException
    {
        Properties properties = new Properties();
        File file = new File(data, name);
        if (file.exists())
        {
            InputStream in = new FileInputStream(file);
            try
            {
                properties.load(new InputStreamReader(in, "UTF-8"));
            }
            finally
            {
                in.close();
            }
        }
        return properties;
    }

    private Properties book(String contentId) throws IOException
    {
        return contentId == null || !contentId.matches("\\w+") ? new Properties() : load("books/" + contentId + ".properties");
    }

    private static String[] chapters(Properties book)
    {
        String chapters = book.getProperty("chapters", "");
        return chapters.isEmpty() ? new String[0] : chapters.split(",");
    }

    private String firstChapter(String contentId) throws IOException
    {
        String[] chapters = chapters(book(contentId));
        return chapters.length > 0 ? chapters[0] : "";
    }

    private static boolean charged(Properties book, String chapter)
    {
        return java.util.Arrays.asList(book.getProperty("charged", "").split(",")).contains(chapter);
    }

    private void serve(HttpExchange exchange, String answer) throws IOException
    {
        if (answer != null)
        {
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    /**
     * A file of the data folder (a chapter's sound, a plug-in, the new version), by range when asked;
     * name.zip of a folder name is that folder's files zipped, as a plug-in's package.
     */
    private void serveFile(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(data, path);
        File folder = new File(data, path.replaceFirst("\\.zip$", ""));
        if (path.contains("..") || !file.isFile() && !(path.endsWith(".zip") && folder.isDirectory()))
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : zip(folder));
    }

    private static byte[] zip(File folder) throws IOException
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
        for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) Files.walk(folder.toPath()).sorted()::iterator)
        {
            if (Files.isRegularFile(file))
            {
                zip.putNextEntry(new java.util.zip.ZipEntry(folder.toPath().relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
            }
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** Answers with the bytes, or the range of them asked for; Content-Range tells the whole length. */
    private static void send(HttpExchange exchange, byte[] bytes) throws IOException
    {
        int from = 0;
        int to = bytes.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only the first range of the header is honoured, so a request for several gets that one
        // alone, where an HTTP server may answer all of them as multipart/byteranges.
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.find())
        {
            from = (int) Math.min(Long.parseLong(m.group(1)), bytes.length);
            to = m.group(2).isEmpty() ? to : (int) Math.min(Long.parseLong(m.group(2)), to);
        }
        exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        exchange.sendResponseHeaders(m != null ? 206 : 200, Math.max(0, to - from + 1));
        OutputStream out = exchange.getResponseBody();
        out.write(bytes, from, Math.max(0, to - from + 1));
        exchange.close();
    }

    private static String refuse(HttpExchange exchange, String code)
    {
        exchange.getResponseHeaders().add("result-code", code);
        return "<Response/>";
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException
    {
        Map<String, String> q = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        return in.readAllBytes();
    }

    /** The text of the first element of this name in a request body, "" when there is none. */
    private static String tag(String body, String name)
    {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private static String tagged(String name, String value)
    {
        return value == null ? "" : "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String text)
    {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    private static String md5(String text)
    {
        try
        {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private String nextId(String prefix)
    {
        return prefix + ids.incrementAndGet();
    }

    private static String now()
    {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
