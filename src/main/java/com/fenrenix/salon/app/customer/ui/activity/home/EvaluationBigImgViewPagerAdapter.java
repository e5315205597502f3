/*
 * Pager adapter that serves a fixed list of pages, each an evaluation ImageView centred inside a
 * full-size LinearLayout. The wrappers are built once in the constructor. instantiateItem and
 * destroyItem attach and detach those same objects, and isViewFromObject compares pages by
 * identity.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class EvaluationBigImgViewPagerAdapter extends PagerAdapter { 
	ImageView[] tips; 
	private List<View> ListViews; 
	private List<ImageView> viewLists;
	
    public EvaluationBigImgViewPagerAdapter(List<ImageView> viewLists, ImageView[] tips) {  
        this.viewLists = viewLists; 
        this.tips = tips; 
        // Wrapping happens here, once, because an ImageView can have only one parent; the given
        // views must not already be attached elsewhere, or addView throws.
        this.ListViews = getViewList();
    } 
    
    private List<View> getViewList(){
    	List<View> list = new ArrayList<View>();
    	for(int i=0; i< viewLists.size(); i++){
    		LinearLayout ll = new LinearLayout(viewLists.get(i).getContext());
    		ll.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT)); 
    		ll.setGravity(Gravity.CENTER); 
    		ll.addView(viewLists.get(i));
    		list.add(ll);
    	}
    	return list;
    }
    
    @Override 
    public void destroyItem(ViewGroup container, int position, Object object) {
    	// Removes the prebuilt wrapper for this position; it stays in ListViews and is re-added if
    	// the page comes back.
    	container.removeView(ListViews.get(position)); 
    }
    
    @Override  
    public int getCount() {  
        return ListViews.size();  
    }  
    
    @Override 
    public boolean isViewFromObject(View arg0, Object arg1) {  
        return arg0 == arg1; 
    } 
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {  
        container.addView(ListViews.get(position));  
        return ListViews.get(position);  
    }  

    @Override
    public void finishUpdate(View arg0) {  
    }  

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {  
    }  

    @Override
    public Parcelable saveState() {  
        // Returning null means the pager saves no adapter state, so restoreState has nothing to
        // read.
        return null;  
    }  

    @Override
    public void startUpdate(View arg0) {  
    }  
}
