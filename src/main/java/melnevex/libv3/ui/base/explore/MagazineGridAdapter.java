/*
 * Adapts a list of MagazineInfo to grid cells, making audio cells for the audio content type and
 * plain discover cells otherwise. Each cell gets the shared DiscoverCallback and its item on every
 * bind. Audio cells toggle sample playback through that callback and then redraw the grid.
 */
package melnevex.libv3.ui.base.explore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import discover.DiscoverCallback;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.buffet.itemview.AudioDiscoverItemView;
import melnevex.libv3.buffet.itemview.DiscoverItemView;

public class MagazineGridAdapter extends BaseAdapter
{
    private Activity activity;
    private ArrayList<MagazineInfo> items;
    private boolean showSelection;
    private DiscoverCallback quickActionListener;
    /**
     * Compared with ContentType.AUDIO.getIntValue() to pick the cell class. It is fixed for the
     * adapter's life, so recycled views are of the class this adapter created.
     */
    private int contentType;
    
    public MagazineGridAdapter(Activity activity, ArrayList<MagazineInfo> items, boolean showSelection, DiscoverCallback quickActionListener, int content_type)
    {
        this.activity = activity;
        // The list is kept by reference, so the caller's changes to it show after
        // notifyDataSetChanged.
        this.items = items;
        this.showSelection = showSelection;
        this.quickActionListener = quickActionListener;
        this.contentType = content_type;
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }
    
    @Override
    public MagazineInfo getItem(int position)
    {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Every position reports id 0, so ids cannot tell items apart.
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null) {
            if(contentType == ContentType.AUDIO.getIntValue()){
                convertView = new AudioDiscoverItemView(activity, contentType,activity) {
                    @Override
                    public void onItemClick(MagazineInfo info) {
                        // An item already playing is paused and any other starts its sample; the
                        // redraw then updates the play state of the visible cells.
                        if(info.isActivePlaySample()){
                            quickActionListener.onPauseSample();
                        }else{
                            quickActionListener.onPlaySample(info,MagazineGridAdapter.this);
                        }

                        MagazineGridAdapter.this.notifyDataSetChanged();
                    }
                };
            }else{
                convertView = new DiscoverItemView(activity, contentType);
            }
        }
        
        // Recycled and new views are rebound the same way, so setInfo must reset everything a cell
        // showed for its previous item.
        DiscoverItemView mitemView = ((DiscoverItemView) convertView);
        mitemView.setQuickActionListener(quickActionListener);
        mitemView.setInfo(getItem(position));
        
        return convertView;
    }
}
