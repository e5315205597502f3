/*
 * Long-pressing an image in the inherited viewer opens a menu with one entry; choosing it
 * downloads that image's URL and logs an analytics event.
 */
package com.evraria.salon.hairdresser.fragment;

import com.evraria.salon.post.fragment.ShowPostImageFragment;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.widget.AlertMenuDialog;

public class ShowPhotoImageFragment extends ShowPostImageFragment {
    public void onImageLongClick(final String imageUrl, int position) {
        AlertMenuDialog.showMenu(this.getActivity(), new String[]{"保存图片"}, new AlertMenuDialog.OnMenuItemClickListener() {
            public void onMenuItem(AlertMenuDialog dialog, int index) {
                // Index 0 is the only entry the menu holds.
                if (index == 0) {
                    ShowPhotoImageFragment.this.downLoadImage(imageUrl);
                    GAStatistics.event(ShowPhotoImageFragment.this.getActivity(), "ImageViewSaveImageClick");
                }

            }
        });
    }
}
