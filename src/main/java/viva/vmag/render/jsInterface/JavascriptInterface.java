package viva.vmag.render.jsInterface;

/**
 * What the scripts of a 2012 magazine page ask of the reader (WebViewAdapter hands the calls of
 * the page's "vmag" object on to it).
 */
public interface JavascriptInterface {

    /** Go to the page of that url ("article/page"). */
    void actionForwardPage(String url);

    /** Show the picture of that url full size. */
    void actionPopPictures(String url);

    /**
     * Play the video of that url.
     */
    void actionPlayVideo(String url);
}
