/*
 * Builds one flat list of grid cells from the app config and feeds it to a RecyclerView laid out
 * by SuperSLIM's GridSLM. The list holds a title entry and the product categories, then a second
 * title and the destination countries. Titles carry categoryId -1, which getItemViewType,
 * onCreateViewHolder and onBindViewHolder all test to pick the header layout and header layout
 * params. Every other entry shows an icon and a name in a column a quarter of the screen wide.
 * Each entry records where its section starts so GridSLM can group cells, and clicks reach the
 * listener from setListener through CategoryClickListener.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.widget.OnItemViewClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Filled once in the constructor and not changed afterwards, so positions stay fixed for the
     * adapter's lifetime.
     */
    private ArrayList<CategoryItem> items;
    OnItemViewClickListener              listener;
    /**
     * Column width in pixels, a quarter of the screen width with the remainder dropped by integer
     * division, e.g. 1080 / 4 = 270.
     */
    private int                     itemWidth    = 0;
    /**
     * Size of the category section, title included, or 0 when the config has no categories; e.g. a
     * title and 5 categories give 6.
     */
    private int                     headerCount  = 0;
    private DisplayImageOptions     imageOptions = null;

    public CategoryAdapter(Context ctx)
    {
        Resources resources = ctx.getResources();
        items = new ArrayList<CategoryItem>();
        loadItems(resources);
        itemWidth = resources.getDisplayMetrics().widthPixels / 4;
        initImageOptions();
    }

    /**
     * Returns null only for a null object; a missing id, name or icon key throws JSONException,
     * which loadItems logs before skipping that entry.
     */
    private CategoryItem parseItem(JSONObject obj, int sectionFirstPosition) throws JSONException
    {
        CategoryItem category = null;
        if (obj != null)
        {
            int categoryId = obj.getInt("id");
            String name = obj.getString("name");
            String iconUrl = obj.getString("icon");
            category = new CategoryItem(this, categoryId, iconUrl, name, sectionFirstPosition);
        }
        return category;
    }

    /**
     * Both sections come from the config held by HdApplication, and a null array drops that
     * section's title as well as its entries. Category entries all use section start 0 because
     * their title is the first item.
     */
    private void loadItems(Resources resources)
    {
        JSONArray categories = HdApplication.getInstance().getAppConfig().getCategory();

        if (categories != null)
        {
            // 商品分类标题
            CategoryItem cate = new CategoryItem(this, -1, null, resources.getString(R.string.product_category), 0);
            items.add(cate);
            for (int i = 0; i < categories.length(); ++i)
            {
                try
                {
                    CategoryItem item = parseItem(categories.getJSONObject(i), 0);
                    if (item != null)
                    {
                        items.add(item);
                    }
                } catch (JSONException e)
                {
                    ErrorLogger.logError(this, null, e);
                }
            }
        }

        // Taken before the destination entries are added, so it counts only the first section.
        headerCount = items.size();
        JSONArray destinations = HdApplication.getInstance().getAppConfig().getCountry();
        if (destinations != null)
        {
            // sectionFirstPosition is the destination section's start index in items, the first position
            // of the section. For example, a header and 5 categories give 6.
            int sectionFirstPosition = items.size();
            CategoryItem dest = new CategoryItem(this, -1, null, resources.getString(R.string.destination), sectionFirstPosition);

            items.add(dest);
            for (int i = 0; i < destinations.length(); ++i)
            {
                try
                {
                    CategoryItem item = parseItem(destinations.getJSONObject(i), sectionFirstPosition);
                    if (item != null)
                    {
                        items.add(item);
                    }
                } catch (JSONException e)
                {
                    ErrorLogger.logError(this, null, e);
                }
            }
        }
    }

    /**
     * Icons are cached in memory only and show a loading drawable until ready. They are decoded as
     * RGB_565 at two bytes per pixel, scaled exactly to the view and faded in over 300 ms.
     */
    private void initImageOptions()
    {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisc(false);
        builder.showImageOnLoading(R.drawable.icon_fenleijiazai);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300));
        imageOptions = builder.build();
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any entry with id -1, even one parsed from the config, is treated as a title.
        CategoryItem item = items.get(position);
        if (item.categoryId == -1)
        {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 0)
        {
            return new CategoryHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_by_category_header, parent, false));
        }
        return new CategoryItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        CategoryItem category = items.get(position);

        // Titles bind into CategoryHeaderHolder and the rest into CategoryItemHolder; the casts
        // hold because getItemViewType sent the same id test to onCreateViewHolder.
        if (category.categoryId == -1)
        {
            ((CategoryHeaderHolder) holder).titleText.setText(category.name);
        } else
        {
            CategoryItemHolder itemHolder = (CategoryItemHolder) holder;

            ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(category.iconUrl, itemHolder.icon, imageOptions);
            itemHolder.nameText.setText(category.name);
        }

        View itemView = holder.itemView;

        // A new listener per bind captures the current position, which stays valid because the
        // list never changes.
        itemView.setOnClickListener(new CategoryClickListener(this, position));

        // Title cells are centred and span the full width with fixed margins. Every cell shares
        // GridSLM, the quarter-screen column width and its section's start index.
        com.tonicartos.superslim.GridSLM.LayoutParams lp = com.tonicartos.superslim.GridSLM.LayoutParams.from(itemView.getLayoutParams());
        if (category.categoryId == -1)
        {
            lp.headerDisplay = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.headerEndMarginIsAuto = false;
            lp.headerStartMarginIsAuto = false;
        }
        lp.setSlm(com.tonicartos.superslim.GridSLM.ID);
        lp.setColumnWidth(itemWidth);
        lp.setFirstPosition(category.sectionFirstPosition);

        itemView.setLayoutParams(lp);
    }

    public void setListener(OnItemViewClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position)
    {
        // Returns the entry's categoryId, which is -1 for titles and also for out-of-range
        // positions.
        if (items != null && position >= 0 && position < items.size())
        {
            CategoryItem item = items.get(position);
            return item.categoryId;
        }
        return -1;
    }

    public int getHeaderCount()
    {
        return headerCount;
    }

    public String getTitle(int position)
    {
        // Out-of-range positions give an empty string, not null.
        if (items != null && position >= 0 && position < items.size())
        {
            CategoryItem item = items.get(position);
            return item.name;
        }
        return "";
    }
}
