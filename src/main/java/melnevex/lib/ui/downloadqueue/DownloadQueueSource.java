package melnevex.lib.ui.downloadqueue;

import app.model2.ContentItem;

/**
 * Two-level queue model addressed by group and child positions; getGroup returns a QueueItem and
 * getChild returns a QueueGroup.
 */
public abstract class DownloadQueueSource {
    
    /**
     * Queue entry.
     */
    public static abstract class QueueEntry {
        
        /**
         * Get key.
         */
        public abstract String getKey();
        
        /**
         * Check active.
         * @return true if active.
         */
        public abstract boolean isActive();
        
        /**
         * Set or clear active flag.
         */
        public abstract void setActive(boolean value);
        
        /**
         * Content state. Depends on implementation.
         */
        public abstract int getState();
        
        /**
         * ContentItem.
         */
        public abstract ContentItem getItem();
        
    }
    
    /**
     * Individual queue item.
     */
    public static abstract class QueueItem extends QueueEntry {
        
        /**
         * Id.
         */
        public abstract long getId();
        
        /**
         * If item is selected.
         */
        public abstract boolean isSelected();
    }
    
    /**
     * Queue Group.
     */
    public static abstract class QueueGroup extends QueueEntry {
        
        /**
         * Id.
         */
        public abstract long getId();
        
    }
    
    /**
     * Move item from location to new location.
     */
    public abstract void moveItem(int groupPosition, int childPosition, int toGroupPosition, int toChildPosition);
    
    /**
     * Remove item.
     */
    public abstract void removeItem(int groupPosition, int childPosition);
    
    /**
     * Insert item.
     */
    public abstract void insertItem(int groupPosition, int childPosition);
    
    /**
     * Get item from group.
     */
    public abstract DownloadQueueSource.QueueItem getGroup(int groupPosition);
    
    /**
     * Get item count.
     */
    public abstract int getChildCount(int groupPosition);
       
    /**
     * Get group count.
     */
    public abstract int getGroupCount();
    
    /**
     * Returns the entry at the given child position inside the given group.
     */
    public abstract DownloadQueueSource.QueueGroup getChild(int groupPosition, int childPosition);

    /**
     * Remove group (item).
     */
    public abstract void removeGroup(int groupPosition);

}
