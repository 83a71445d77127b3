/*
 * Shows articles and native ads from one list in a RecyclerView, choosing each row's type by the
 * runtime class of its item. The adapter keeps the caller's list reference, so items the fragment
 * adds appear once it notifies the adapter, and getItemCount follows the list's current size. Ad
 * rows are inflated and left empty. Article rows get shared binding plus a click listener that
 * opens the article screen.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.norrito.R;

import java.util.List;

import metier.Article;

import ui.activity.AoneArticle;

/**
 * News list over a mixed list of Article and NativeAd items, the same list instance the fragment
 * fills. Article rows are bound as ListArticleAdapter binds them; a tap opens AoneArticle.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_NATIVE_AD = 1;
    private Context ctx;
    private List<Object> lstItems;

    public NewsAdapter(Context ctx, List<Object> lstItems) {
        this.ctx = ctx;
        this.lstItems = lstItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a NativeAd counts as an article, so the list may hold only Article
        // and NativeAd items: any other object would fail the Article cast in onBindViewHolder.
        return lstItems.get(position) instanceof NativeAd ? TYPE_NATIVE_AD : TYPE_ARTICLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An ad row is only its empty container; nothing is drawn into it.
        int layout = viewType == TYPE_NATIVE_AD ? R.layout.native_ad_row : R.layout.news_layout;
        View view = LayoutInflater.from(ctx).inflate(layout, parent, false);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; each row
        // uses only the holder's itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is taken from the item itself, so a recycled holder is never bound with the
        // other type's data.
        if (getItemViewType(position) == TYPE_NATIVE_AD) {
            return;
        }
        // Declared final so the listener, set again on every bind, opens this row's article.
        final Article article = (Article) lstItems.get(position);
        // Uses the same static binding as the other article list, so both lists render articles
        // identically.
        ListArticleAdapter.bindArticle(holder.itemView, article);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AoneArticle picks its page parser from the source key.
                Intent intent = new Intent(ctx, AoneArticle.class);
                // Only the target URL and the source key travel in the intent; AoneArticle loads
                // the page itself.
                intent.putExtra("url", article.getTargetUrl());
                intent.putExtra("source", article.getSource());
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lstItems.size();
    }
}
