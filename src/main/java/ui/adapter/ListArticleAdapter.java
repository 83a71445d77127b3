/*
 * Displays news articles in an adapter-backed list, one news_layout row each. getView reuses a
 * recycled row when offered, otherwise inflates one, then passes it to bindArticle. bindArticle
 * looks up the row's views and fills title, description, date, target URL and image. The image is
 * the article's own when its URL is non-empty; otherwise a logo is chosen by the article's source
 * key, with fixed fallbacks for unknown sources. bindArticle is static and takes the row and
 * article as arguments, so it reads no adapter state and can fill any news_layout row.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import metier.Article;

public class ListArticleAdapter extends ArrayAdapter<Article> {
    private Context mContext;
    /**
     * Same list that is handed to the superclass; getView and getCount read it directly.
     */
    private List<Article> articles;

    public ListArticleAdapter(Context context, List<Article> list) {
        // Resource id 0 is passed because getView is overridden and inflates news_layout itself,
        // so ArrayAdapter's own row creation is never used.
        super(context, 0, list);
        this.articles = list;
        this.mContext = context;
    }

    /**
     * Returns the row for one position, recycling when possible; binding always runs, so a reused
     * row never shows stale content.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A non-null convertView is a row the list recycled. Reusing it avoids inflating a layout
        // on every scroll step, and bindArticle overwrites each field it displays.
        if (null == convertView) {
            // attachToRoot is false so the list attaches the row itself while parent still
            // supplies its layout params.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.news_layout, parent, false);
        }

        // get the article
        Article article = articles.get(position);
        // This runs after the inflate step, so convertView is never null when it is bound.
        bindArticle(convertView, article);
        return convertView;
    }

    /**
     * Fills a news_layout row from article. NewsAdapter binds its article rows through it too.
     */
    static void bindArticle(View convertView, Article article) {
        // Views are looked up on each bind because rows carry no holder. Each lookup assumes the
        // row was inflated from news_layout.
        TextView tvtitrearticle = convertView.findViewById(R.id.tvtitrearticle);
        TextView tvdesc = convertView.findViewById(R.id.tvdesc);
        TextView tvdate = convertView.findViewById(R.id.tvdate);
        ImageView ivnewsLogo = convertView.findViewById(R.id.ivnewsLogo);
        TextView tvurl = convertView.findViewById(R.id.tvurl);
        // The source key must be non-null, since switching on a null String throws
        // NullPointerException. Matching is exact and case-sensitive, so "CA" reaches the default
        // branch while "ca" does not.
        switch (article.getSource()) {
            case "turess":
                // Every named case follows one pattern: a non-empty article image URL wins, and
                // only an empty one loads the source's fixed logo. getUrlImage must be non-null
                // for compareTo.
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://www.turess.com/resources/turess-logo-ar.png").into(ivnewsLogo);
                }
                break;
            case "jawhrafm":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("http://cdn.onlineradiobox.com/img/l/1/26871.v8.png").into(ivnewsLogo);
                }
                break;
            case "sabahnews":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://www.assabahnews.tn/images/logo_sabeh_news.jpg").into(ivnewsLogo);
                }
                break;
            case "akherakhbar":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("http://www.akherkhabaronline.com/images/front/logo.png").into(ivnewsLogo);
                }
                break;
            // Several of the fallback URLs from here on also appear in JourneeAdapter's
            // teamPicture; each key maps to exactly one URL.
            case "as":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/52128.png?lm=1468792418").into(ivnewsLogo);
                }
                break;
            case "ca":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/819.png?lm=1410782561").into(ivnewsLogo);
                }
                break;
            case "cc":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/50956.png?lm=1475510366").into(ivnewsLogo);
                }
                break;
            case "ob":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/8117.png?lm=1457444419").into(ivnewsLogo);
                }
                break;
            case "rj":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/63898.png?lm=1617140148").into(ivnewsLogo);
                }
                break;
            case "st":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/4812.png?lm=1418329667").into(ivnewsLogo);
                }
                break;
            case "cab":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/12717.png?lm=1534152607").into(ivnewsLogo);
                }
                break;
            case "css":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/581.png?lm=1420388737").into(ivnewsLogo);
                }
                break;
            case "esm":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/39801.png?lm=1418329825").into(ivnewsLogo);
                }
                break;
            case "ess":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/250.png?lm=1584825425").into(ivnewsLogo);
                }
                break;
            case "est":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/51774.png?lm=1623504029").into(ivnewsLogo);
                }
                break;
            case "jsk":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/17534.png?lm=1418329709").into(ivnewsLogo);
                }
                break;
            case "usb":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/30507.png?lm=1437974422").into(ivnewsLogo);
                }
                break;
            case "usm":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/9890.png?lm=1563116766").into(ivnewsLogo);
                }
                break;
            case "ust":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/51774.png?lm=1623504029").into(ivnewsLogo);
                }
                break;
            case "cshl":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/22815.png?lm=1438604729").into(ivnewsLogo);
                }
                break;
            case "eshs":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/22817.png?lm=1438604504").into(ivnewsLogo);
                }
                break;
            case "mozaique":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("http://cdn.onlineradiobox.com/img/l/0/26920.v5.png").into(ivnewsLogo);
                }
                break;
            case "nesma":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://www.nessma.tv/images/logonessmamenu.png").into(ivnewsLogo);
                }
                break;
            case "shems":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("http://cdn.onlineradiobox.com/img/l/6/27236.v3.png").into(ivnewsLogo);
                }
                break;
            case "arabesque":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://www.arabesque.tn/images/front/logo.png").into(ivnewsLogo);
                }
                break;
            case "tunisienumerique":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    Picasso.get().load("https://www.tunisienumerique.com/wp-content/uploads/2017/02/logo_tn_nav-1-1.png").into(ivnewsLogo);
                }
                break;
            case "mediaplus":
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load(article.getUrlImage()).into(ivnewsLogo);
                } else {
                    // The fallback logo is fetched by appending a fixed file id to a download
                    // query URL rather than from a site path.
                    String id = "1UQ4Z-k69aWZAcHVCKT4xb72nhU2J5A3p";
                    Picasso.get().load("https://drive.google.com/uc?id=" + id).into(ivnewsLogo);
                }
                break;
            default:
                if (article.getUrlImage().compareTo("") != 0) {
                    Picasso.get().load("http:" + article.getUrlImage()).into(ivnewsLogo);
                } else {
                    // With no image, every unknown source shares this single fallback picture,
                    // fetched by file id as in the mediaplus case.
                    String id = "1hJKeWzMvchyFvj4EEIvYIRiNc7QpjFhv";
                    Picasso.get().load("https://drive.google.com/uc?id=" + id).into(ivnewsLogo);
                }
                break;
        }
        // Title, description and date are trimmed before display and must be non-null. The target
        // URL is shown untrimmed in tvurl, so the row's text holds the exact link.
        tvtitrearticle.setText(article.getTitre().trim());
        tvdesc.setText(article.getDesc().trim());
        tvdate.setText(article.getDate().trim());
        tvurl.setText(article.getTargetUrl());
    }

    @Override
    public int getCount() {
        // Counts the list in articles, the same one given to super, so the count matches the rows
        // getView can fetch.
        return articles.size();
    }
}
