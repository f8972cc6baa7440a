// Stand-in for the DataBinderMapper that the data-binding compiler generates (no registry serves
// the runtime): maps each binding layout the app inflates to the binding class that binds it.
package android.databinding;

import android.view.View;

import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.databinding.ListItemOfflineTorrentAdBinding;
import com.developer.utsav.magnetdownloader2.databinding.ListItemOfflineTorrentBinding;
import com.developer.utsav.magnetdownloader2.databinding.WidgetTorrentLayoutBackgroundHelperBinding;
import com.developer.utsav.magnetdownloader2.databinding.WidgetTorrentLayoutBackgroundOriginalAdBinding;
import com.developer.utsav.magnetdownloader2.databinding.WidgetTorrentLayoutBackgroundOriginalBinding;

public class DataBinderMapper {

    /** Returns the binding of view for layoutId, or null for a layout without one. */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.databinding_torrent_known) {
            return ListItemOfflineTorrentBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.databinding_torrent_known_ad) {
            return ListItemOfflineTorrentAdBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.layout_list_item_res) {
            return WidgetTorrentLayoutBackgroundOriginalBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.layout_ad_res) {
            return WidgetTorrentLayoutBackgroundOriginalAdBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.items_detail) {
            return WidgetTorrentLayoutBackgroundHelperBinding.bind(view, bindingComponent);
        }
        return null;
    }
}
