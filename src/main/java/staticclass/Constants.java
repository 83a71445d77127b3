/*
 * Holds the program's shared values as public static fields of one class: string keys for five
 * prayers, job identifiers and tags, a browser user-agent string, per-team search and profile web
 * addresses, fixed location settings, and a few mutable globals. Other classes read the fields
 * directly, and the only value computed when the class loads is latitudeMeque. The final String
 * and int fields are compile-time constants, so the Java compiler copies their values into each
 * class that reads them, and a changed value reaches only callers that are recompiled. The
 * non-final fields are process-wide state that any class may read or overwrite, with no locking.
 */
package staticclass;

/**
 * Declares no constructor, so Java supplies a public no-argument one; the class can still be
 * instantiated, but every member is static and is reached through the class name.
 */
public class Constants {


    /**
     * Five distinct lowercase strings named for the prayers; they must stay distinct wherever they
     * serve as lookup keys, since equal values could not be told apart.
     */
    public static final String C_FAJR = "fajr" ;
    public static final String C_DHOHR = "dhohr" ;
    public static final String C_ASR = "asr" ;
    public static final String C_MOGHROB = "moghrob" ;
    public static final String C_ICHA = "icha" ;

    /**
     * Integer job identifier; C_JOBALARMID below is 2, so the two identifiers differ.
     */
    public static final int C_JOBID = 1 ;
    /**
     * The two tags differ, but "day" is a prefix of "daypray", so a startsWith test on the news
     * tag would also match the prayer tag, while equals keeps them apart.
     */
    public static final String C_DAY_PRAYER_TAG = "daypray" ;
    public static final String C_DAY_NEWS_TAG = "day" ;

    public static final int C_JOBALARMID = 2 ;

    /**
     * Desktop browser identification in the usual User-Agent header format, kept in one constant
     * so every use of it sends the same text.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36";
    /**
     * Per-team addresses follow a naming pattern: a short team prefix such as AS or UST, then PAGE
     * or PAGEJAW for one search host, PAGESHEMS, PAGESAB and PAGENES for three other search hosts,
     * PAGEAKHER for a bare search path, and URL plus the prefix for a club profile page. Search
     * words in the full addresses are already percent-encoded UTF-8 bytes, so encoding them again
     * when building a request would turn each % into %25.
     */
    public static final String ASPAGE ="https://www.jawharafm.net/ar/recherche/87/%D9%85%D8%B3%D8%AA%D9%82%D8%A8%D9%84%20%D8%B3%D9%84%D9%8A%D9%85%D8%A7%D9%86";
    public static final String ASPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D9%85%D8%B3%D8%AA%D9%82%D8%A8%D9%84%20%D8%B3%D9%84%D9%8A%D9%85%D8%A7%D9%86&searchphrase=all";
    /**
     * Each host keeps one style for the space between search words: SHEMS and NES addresses use +,
     * while JAW and SAB addresses use %20. A new team's addresses should follow the same style for
     * each host.
     */
    public static final String ASPAGENES = "https://www.nessma.tv/ar/search?s=%D9%85%D8%B3%D8%AA%D9%82%D8%A8%D9%84+%D8%B3%D9%84%D9%8A%D9%85%D8%A7%D9%86";
    public static final String ASPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D9%85%D8%B3%D8%AA%D9%82%D8%A8%D9%84+%D8%B3%D9%84%D9%8A%D9%85%D8%A7%D9%86";
    /**
     * Unlike the search constants, URL constants carry no search term, only a club path that ends
     * in a number.
     */
    public static final String URLAS = "https://www.transfermarkt.fr/as-soliman/startseite/verein/52128";
    /**
     * Holds only a path with no scheme or host, so it cannot be fetched on its own; unlike the
     * full addresses, its words are literal non-ASCII letters joined by %20 rather than fully
     * percent-encoded.
     */
    public static final String ASPAGEAKHER = "/recherche/مستقبل%20سليمان";
    public static final String USTPAGE = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF%20%D8%AA%D8%B7%D8%A7%D9%88%D9%8A%D9%86";
    public static final String USTPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF+%D8%AA%D8%B7%D8%A7%D9%88%D9%8A%D9%86";
    public static final String USTPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF%20%D8%AA%D8%B7%D8%A7%D9%88%D9%8A%D9%86&searchphrase=all";
    public static final String USTPAGENES = "https://www.nessma.tv/ar/search?s=%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF+%D8%AA%D8%B7%D8%A7%D9%88%D9%8A%D9%86";
    public static final String URLUST = "https://www.transfermarkt.fr/us-tataouine/startseite/verein/51774";
    public static final String USTPAGEAKHER = "/recherche/اتحاد%20تطاوين";
    public static final String JSKPAGE = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D8%B4%D8%A8%D9%8A%D8%A8%D8%A9";
    public static final String JSKPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D8%B4%D8%A8%D9%8A%D8%A8%D8%A9";
    public static final String JSKPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D8%B4%D8%A8%D9%8A%D8%A8%D8%A9&searchphrase=all";
    /**
     * The search term is not always identical across hosts for one team: this address carries one
     * more encoded word than the other three JSK searches, which share one shorter term.
     */
    public static final String JSKPAGENES = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D8%B4%D8%A8%D9%8A%D8%A8%D8%A9+%D8%A7%D9%84%D9%82%D9%8A%D8%B1%D9%88%D8%A7%D9%86%D9%8A%D8%A9";
    public static final String URLJSK = "https://www.transfermarkt.fr/jeunesse-sportive-kairouanaise/startseite/verein/17534";
    public static final String JSKPAGEAKHER = "/recherche/الشبيبة";
    public static final String CABPAGE = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A%20%D8%A7%D9%84%D8%A8%D9%86%D8%B2%D8%B1%D8%AA%D9%8A";
    public static final String CABPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A+%D8%A7%D9%84%D8%A8%D9%86%D8%B2%D8%B1%D8%AA%D9%8A";
    public static final String CABPAGENES = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A+%D8%A7%D9%84%D8%A8%D9%86%D8%B2%D8%B1%D8%AA%D9%8A";
    public static final String CABPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A%20%D8%A7%D9%84%D8%A8%D9%86%D8%B2%D8%B1%D8%AA%D9%8A&searchphrase=all";
    public static final String URLCAB = "https://www.transfermarkt.fr/club-bizertin/startseite/verein/12717";
    public static final String CABPAGEAKHER = "/recherche/النادي%20البنزرتي";

    /**
     * Constants are not grouped by team: the ESM addresses sit here while ESMPAGE comes further
     * down, and several teams get their remaining hosts in the block that starts at CCPAGENES, so
     * search the whole class by prefix before concluding a team lacks an address for some host.
     */
    public static final String URLEST = "https://www.transfermarkt.fr/esperance-tunis/startseite/verein/3342";
    public static final String ESMPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D9%86%D8%AC%D9%85%20%D8%A7%D9%84%D9%85%D8%AA%D9%84%D9%88%D9%8A&searchphrase=all";
    /**
     * The query begins with +, which form encoding reads as a space before the first word.
     */
    public static final String ESMPAGENES = "https://www.nessma.tv/ar/search?s=+%D9%86%D8%AC%D9%85+%D8%A7%D9%84%D9%85%D8%AA%D9%84%D9%88%D9%8A";
    public static final String ESMPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D9%86%D8%AC%D9%85+%D8%A7%D9%84%D9%85%D8%AA%D9%84%D9%88%D9%8A";
    public static final String ESMPAGEAKHER = "/recherche/نجم%20المتلوي";
    public static final String URLESM = "https://www.transfermarkt.fr/etoile-sportive-metlaoui/startseite/verein/39801";
    public static final String ESHSPAGEAKHER = "/recherche/%20أمل%20حمام%20سوسة";
    public static final String ESHSPAGEJAW = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%85%D9%84%20%D8%AD%D9%85%D8%A7%D9%85%20%D8%B3%D9%88%D8%B3%D8%A9";
    public static final String ESHSPAGENES = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%85%D9%84+%D8%AD%D9%85%D8%A7%D9%85+%D8%B3%D9%88%D8%B3%D8%A9";
    public static final String ESHSPAGESHEMS = "http://www.shemsfm.net/ar/recherche/%D8%A7%D9%85%D9%84+%D8%AD%D9%85%D8%A7%D9%85+%D8%B3%D9%88%D8%B3%D8%A9";
    public static final String ESHSPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%85%D9%84%20%D8%AD%D9%85%D8%A7%D9%85%20%D8%B3%D9%88%D8%B3%D8%A9&searchphrase=all";
    public static final String URLESHS = "https://www.transfermarkt.fr/es-hammam-sousse/startseite/verein/22817";
    public static final String USMPAGE = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1%D9%8A";
    public static final String URLUSM = "https://www.transfermarkt.fr/us-monastir/startseite/verein/9890";
    public static final String USMPAGEAKHER = "/recherche/المنستيري";
    public static final String USMPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1%D9%8A";
    public static final String USMPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1%D9%8A&searchphrase=all";
    public static final String USMPAGENES = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1%D9%8A";
    public static final String ESZPAGEJAW = "https://www.jawharafm.net/ar/recherche/87/%D8%AA%D8%B1%D8%AC%D9%8A%20%D8%AC%D8%B1%D8%AC%D9%8A%D8%B3";
    public static final String ESZPAGESHEMS = "http://www.shemsfm.net/ar/recherche/%D8%AA%D8%B1%D8%AC%D9%8A+%D8%AC%D8%B1%D8%AC%D9%8A%D8%B3";
    public static final String ESZPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%AA%D8%B1%D8%AC%D9%8A%20%D8%AC%D8%B1%D8%AC%D9%8A%D8%B3&searchphrase=all";
    public static final String ESZPAGENES = "https://www.nessma.tv/ar/search?s=%D8%AA%D8%B1%D8%AC%D9%8A+%D8%AC%D8%B1%D8%AC%D9%8A%D8%B3";
    public static final String ESZPAGEAKHER = "/recherche/ترجي%20جرجيس";
    public static final String URLESZ = "https://www.transfermarkt.fr/es-zarzis/startseite/verein/2205";
    public static final String CCPAGE = "https://www.jawharafm.net/ar/recherche/87/%D9%87%D9%84%D8%A7%D9%84%20%D8%A7%D9%84%D8%B4%D8%A7%D8%A8%D8%A9";
    public static final String CCPAGEAKHER = "/recherche/هلال%20الشابة";
    /**
     * Unlike most full addresses here, OBPAGE and RJPAGE carry their search words as literal
     * non-ASCII letters rather than percent-escapes, so code that needs a pure-ASCII address must
     * encode them first.
     */
    public static final String OBPAGE = "https://www.jawharafm.net/ar/recherche/87/الاولمبي%20الباجي";
    public static final String OBPAGEAKHER = "/recherche/اولمبي%20الباجي";
    /**
     * URLOB and URLRJ use a different top-level domain from every other URL constant.
     */
    public static final String URLOB = "https://www.transfermarkt.com/olympique-beja/startseite/verein/8117";
    public static final String USBPAGE = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF%20%D8%A8%D9%86%20%D9%82%D8%B1%D8%AF%D8%A7%D9%86";
    public static final String USBPAGEAKHER = "/recherche/اتحاد%20بن%20قردان";
    public static final String URLUSB = "https://www.transfermarkt.fr/us-ben-guerdane/startseite/verein/30507";
    public static final String STPAGE = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%85%D9%84%D8%B9%D8%A8%20%D8%A7%D9%84%D8%AA%D9%88%D9%86%D8%B3%D9%8A";
    public static final String URLST = "https://www.transfermarkt.fr/stade-tunisien/startseite/verein/4812";
    public static final String ESTPAGE = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D8%AA%D8%B1%D8%AC%D9%8A%20%D8%A7%D9%84%D8%B1%D9%8A%D8%A7%D8%B6%D9%8A%20%D8%A7%D9%84%D8%AA%D9%88%D9%86%D8%B3%D9%8A";
    public static final String ESTPAGEAKHER = "/recherche/الترجي";
    public static final String ESTPAGENES = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D8%AA%D8%B1%D8%AC%D9%8A";
    public static final String ESTPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D8%AA%D8%B1%D8%AC%D9%8A&searchphrase=all";
    public static final String ESTPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D8%AA%D8%B1%D8%AC%D9%8A";
    public static final String ESMPAGE = "https://www.jawharafm.net/ar/recherche/87/%D9%86%D8%AC%D9%85%20%D8%A7%D9%84%D9%85%D8%AA%D9%84%D9%88%D9%8A";
    public static final String ESSPAGE = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%86%D8%AC%D9%85%20%D8%A7%D9%84%D8%B1%D9%8A%D8%A7%D8%B6%D9%8A%20%D8%A7%D9%84%D8%B3%D8%A7%D8%AD%D9%84%D9%8A";
    public static final String ESSPAGEAKHER = "/recherche/النجم%20الساحلي";
    /**
     * Named PAGENESS, unlike every other team's PAGENES, so a search for the NES addresses must
     * cover both spellings.
     */
    public static final String ESSPAGENESS = "https://www.nessma.tv/ar/search?s=+%D8%A7%D9%84%D9%86%D8%AC%D9%85+%D8%A7%D9%84%D8%B3%D8%A7%D8%AD%D9%84%D9%8A";
    public static final String ESSPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D9%86%D8%AC%D9%85%20%D8%A7%D9%84%D8%B3%D8%A7%D8%AD%D9%84%D9%8A&searchphrase=all";
    /**
     * Searches a single encoded word, while the other ESS search addresses use two.
     */
    public static final String ESSPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D8%B3%D8%A7%D8%AD%D9%84%D9%8A";
    public static final String URLESS = "https://www.transfermarkt.fr/etoile-sportive-du-sahel/startseite/verein/250";
    public static final String RJPAGE = "https://www.jawharafm.net/ar/recherche/87/مستقبل%20الرجيش";
    public static final String RJPAGEAKHER = "/recherche/مستقبل%20الرجيش";
    public static final String URLRJ = "https://www.transfermarkt.com/avenir-sportif-rejiche/startseite/verein/63898";
    public static final String CSSPAGE = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A%20%D8%A7%D9%84%D8%B5%D9%81%D8%A7%D9%82%D8%B3%D9%8A";
    public static final String CSSPAGEAKHER = "/recherche/الصفاقسي";
    public static final String URLCSS = "https://www.transfermarkt.fr/club-sportif-sfaxien/startseite/verein/581";
    public static final String CCPAGENES = "https://www.nessma.tv/ar/search?s=%D9%87%D9%84%D8%A7%D9%84+%D8%A7%D9%84%D8%B4%D8%A7%D8%A8%D8%A9";
    public static final String CAPAGENES = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A+%D8%A7%D9%84%D8%A7%D9%81%D8%B1%D9%8A%D9%82%D9%8A";
    public static final String OBPAGENES = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D8%A3%D9%88%D9%84%D9%85%D8%A8%D9%8A+%D8%A7%D9%84%D8%A8%D8%A7%D8%AC%D9%8A";
    public static final String OBPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D8%A7%D9%88%D9%84%D9%85%D8%A8%D9%8A%20%D8%A7%D9%84%D8%A8%D8%A7%D8%AC%D9%8A&searchphrase=all";
    public static final String OBPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D8%A7%D9%88%D9%84%D9%85%D8%A8%D9%8A+%D8%A7%D9%84%D8%A8%D8%A7%D8%AC%D9%8A";
    public static final String CCPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D9%87%D9%84%D8%A7%D9%84%20%D8%A7%D9%84%D8%B4%D8%A7%D8%A8%D8%A9&searchphrase=all";
    public static final String CCPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D9%87%D9%84%D8%A7%D9%84+%D8%A7%D9%84%D8%B4%D8%A7%D8%A8%D8%A9";
    public static final String URLCC = "https://www.transfermarkt.fr/cs-chebba/startseite/verein/50956";
    public static final String URLCA = "https://www.transfermarkt.fr/club-africain-tunis/startseite/verein/819";
    public static final String CAPAGEAKHER = "/recherche/النادي%20الافريقي";
    public static final String CAPAGE = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A%20%D8%A7%D9%84%D8%A7%D9%81%D8%B1%D9%8A%D9%82%D9%8A";
    public static final String CAPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D8%A7%D9%81%D8%B1%D9%8A%D9%82%D9%8A&searchphrase=all";
    public static final String CAPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A+%D8%A7%D9%84%D8%A5%D9%81%D8%B1%D9%8A%D9%82%D9%8A";
    public static final String CSHLPAGEAKHER = "/recherche/نادي%20حمام%20الانف";
    public static final String CSHLPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D9%86%D8%A7%D8%AF%D9%8A%20%D8%AD%D9%85%D8%A7%D9%85%20%D8%A7%D9%84%D8%A7%D9%86%D9%81&searchphrase=all";
    public static final String CSHLPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D9%86%D8%A7%D8%AF%D9%8A+%D8%AD%D9%85%D8%A7%D9%85+%D8%A7%D9%84%D8%A3%D9%86%D9%81";
    public static final String CSHLPAGENES = "https://www.nessma.tv/ar/search?s=+%D9%86%D8%A7%D8%AF%D9%8A+%D8%AD%D9%85%D8%A7%D9%85+%D8%A7%D9%84%D8%A7%D9%86%D9%81";
    public static final String URLCSHL = "https://www.transfermarkt.fr/cs-hammam-lif/startseite/verein/22815";
    public static final String STPAGENES = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%85%D9%84%D8%B9%D8%A8+%D8%A7%D9%84%D8%AA%D9%88%D9%86%D8%B3%D9%8A";
    public static final String STPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%85%D9%84%D8%B9%D8%A8+%D8%A7%D9%84%D8%AA%D9%88%D9%86%D8%B3%D9%8A";
    public static final String STPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D9%85%D9%84%D8%B9%D8%A8%20%D8%A7%D9%84%D8%AA%D9%88%D9%86%D8%B3%D9%8A&searchphrase=all";
    public static final String CSHLPAGE = "https://www.jawharafm.net/ar/recherche/87/%D8%AD%D9%85%D8%A7%D9%85%20%D8%A7%D9%84%D8%A7%D9%86%D9%81";
    public static final String CSSPAGENES = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A+%D8%A7%D9%84%D8%B5%D9%81%D8%A7%D9%82%D8%B3%D9%8A";
    public static final String CSSPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A+%D8%A7%D9%84%D8%B5%D9%81%D8%A7%D9%82%D8%B3%D9%8A";
    public static final String CSSPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D8%B5%D9%81%D8%A7%D9%82%D8%B3%D9%8A&searchphrase=all";
    public static final String USBPAGENES = "https://www.nessma.tv/ar/search?s=%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF+%D8%A8%D9%86+%D9%82%D8%B1%D8%AF%D8%A7%D9%86";
    public static final String USBPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF+%D8%A8%D9%86+%D9%82%D8%B1%D8%AF%D8%A7%D9%86";
    public static final String USBPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF%20%D8%A8%D9%86%20%D9%82%D8%B1%D8%AF%D8%A7%D9%86&searchphrase=all";
    public static final String RJPAGENES = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D8%B1%D8%AC%D9%8A%D8%B4";
    public static final String RJPAGESHEMS = "https://www.shemsfm.net/ar/recherche/%D9%85%D8%B3%D8%AA%D9%82%D8%A8%D9%84+%D8%A7%D9%84%D8%B1%D8%AC%D9%8A%D8%B4";
    public static final String RJPAGESAB = "https://www.assabahnews.tn/ar/component/search/?searchword=%D9%85%D8%B3%D8%AA%D9%82%D8%A8%D9%84%20%D8%B1%D8%AC%D9%8A%D8%B4&searchphrase=all";
    public static final String STPAGEAKHER = "/recherche/الملعب%20التونسي";
    /**
     * Longitude is kept in degrees, while latitudeMeque at the end of the class is stored in
     * radians, so this value must go through Math.toRadians before the two are combined in any
     * trigonometric formula.
     */
    public static final double longitudeMeque = 39.826209;
    /**
     * Stored as a String rather than an int, so comparing it with a number needs parsing first.
     */
    public static final String METHOD = "3";
    /**
     * City and country are fixed lowercase names set at compile time, not values that change at
     * run time.
     */
    public static final String CITY_NAME = "monastir";
    public static final String COUNTRY_NAME = "tunisia";
    /**
     * Unlike the final C_ keys above, this field and C_NOMVILLE, C_EQUIPE and C_EQUIPEINDICE are
     * not final, so any class may reassign them at run time and every later reader sees the new
     * value; they are also not copied into callers by the compiler.
     */
    public static String C_QUIBLA = "QiblaDegree";
    /**
     * Starts as null and is never assigned in this class, so readers must handle null until some
     * other class sets it.
     */
    public static String tv ;
    public static final String  YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Boxed Integer starting at -1; being an object it can also be set to null, and unboxing it
     * then, in arithmetic or an int comparison, throws NullPointerException.
     */
    public static Integer page = -1;
    public static String C_NOMVILLE = "ville";
    public static String C_EQUIPE = "equipe";
    public static String C_EQUIPEINDICE = "equipeind";

    /**
     * PAGE_REGION and FRAGMENT_NESMA share the value 0, so a raw 0 does not say which is meant
     * without knowing the field it came from; the fragment codes skip 3 and 4.
     */
    public static final int PAGE_REGION = 0 ;
    public static final int FRAGMENT_NESMA = 0 ;
    public static final int FRAGMENT_SHEMS = 1 ;
    public static final int FRAGMENT_JAWHRAFM = 2 ;
    public static final int FRAGMENT_AKHERAKHBAR = 5 ;
    /**
     * Starts at -1, a value none of the FRAGMENT_ codes uses, so -1 can be told apart from every
     * listed fragment. As an unsynchronized, non-volatile static, a write made on one thread is
     * not guaranteed to be seen by another.
     */
    public static int fragment = -1 ;
    /**
     * Set by the splash when it was opened from a sport notification.
     */
    public static boolean sport = false ;

    /**
     * Computed once when the class initializes: 21.422507 degrees times pi/180 gives about 0.37389
     * radians. Because Math.toRadians is a method call, this is not a compile-time constant, so
     * unlike longitudeMeque it is read from this class at run time rather than copied into
     * callers.
     */
    public static final double latitudeMeque = Math.toRadians(21.422507) ;
}
