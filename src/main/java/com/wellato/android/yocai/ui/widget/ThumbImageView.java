/*
 * An ImageView that keeps its loading state in a ThumbHolder stored as its view tag: the url and
 * GalleryLoader from setImageSource, the laid-out size, and the placeholder or loaded drawable. On
 * each layout it records its size and may show the loader's placeholder. Unless the url is empty
 * or already loading, it then asks the loader's cache for a drawable at that size and shows it if
 * the view has none yet. Both setTag overrides accept only ThumbHolder values, so other tags are
 * ignored.
 */
package com.wellato.android.yocai.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wellato.android.yocai.ui.widget.GalleryLoader;

public final class ThumbImageView extends ImageView 
{
    private boolean    	    needsImage = false;
    /**
     * Installed as the tag in init; every other method reads its state back through getTag.
     */
    private final ThumbHolder	tagHolder  = new ThumbHolder(this);

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) 
    {
        super.onLayout(changed, left, top, right, bottom);
        // The size is stored before the cache load below, which reads width and height from the
        // holder.
        this.storeSize((right - left), (bottom - top));
        
        // The loader is dereferenced only when needsImage is set or the url is non-empty, so
        // setImageSource must run before the first such layout.
        final GalleryLoader loader = ((ThumbHolder)this.getTag()).loader;
        final String        url    = ((ThumbHolder)this.getTag()).url;
        
        if (this.needsImage && getDrawable() == null)
        {
            Drawable defaultDrawable = loader.getPlaceholder();
            ThumbHolder thumbHolder = ((ThumbHolder)this.getTag());
            thumbHolder.placeholder = defaultDrawable;
            this.setTag(thumbHolder);
            
            this.setImageDrawable(((ThumbHolder)this.getTag()).placeholder);
        }
        
        if ((this.getWidth() > 0) && (this.getHeight() > 0))
        {
            this.storeSize(this.getWidth(), this.getHeight());
        }
        
        // No request is made without a url (null counts as empty) or while the loader reports the
        // url is in progress.
        if (TextUtils.isEmpty(url) || loader.isLoading(url))
        {
            return;
        }
        Drawable resized =  (loader.getCache().load(loader, url, ((ThumbHolder)this.getTag()).width, ((ThumbHolder)this.getTag()).height));
        // The result is applied only when the view currently shows no drawable.
        if (resized != null && getDrawable() == null)
        {
            if (TextUtils.equals(((ThumbHolder)this.getTag()).url, url))
            {
                ThumbHolder thumbHolder = ((ThumbHolder)this.getTag());
                thumbHolder.image = resized;
                this.setTag(thumbHolder);
                this.setImageDrawable(((ThumbHolder)this.getTag()).image);
            }
        }
    }
    
    private void storeSize(int width, int height) 
    {
        ThumbHolder thumbHolder = ((ThumbHolder)this.getTag());
        thumbHolder.width = width;
        thumbHolder.height = height;
        this.setTag(thumbHolder);
    }
    
    public ThumbImageView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        this.init();
    }
        
    public ThumbImageView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        this.init();
    }
        
    public ThumbImageView(Context context) 
    {
        super(context);
        this.init();
    }
    
    private void init() 
    {
        this.setHolder(this.tagHolder);
    }

    public final void setImageSource(GalleryLoader loader, String imageUrl) 
    {
        ThumbHolder thumbHolder = ((ThumbHolder)this.getTag());
        thumbHolder.url = imageUrl;
        thumbHolder.loader = loader;
        this.setTag(thumbHolder);
    }
    
    @Override
    public final void setTag(int key, Object tag) 
    {
        // Values that are not ThumbHolder, including null, are dropped, so the holder cannot be
        // replaced through setTag.
        if (tag instanceof ThumbHolder)
        {
            this.setHolder(key, (ThumbHolder)tag);
        }
    }
    
    @Override
    public final void setTag(Object tag) 
    {
        if (tag instanceof ThumbHolder)
        {
            this.setHolder((ThumbHolder)tag);
        }
    }
    
    public final void setHolder(int key, ThumbHolder tagHolder) 
    {
        super.setTag(key, tagHolder);
    }
    
    public final void setHolder(ThumbHolder tagHolder) 
    {
        super.setTag(tagHolder);
    }
}
