/*
 * Mirrors the singleton DownloadQueue as three expandable groups for the queue screen: the head of
 * getQueue, the rest of getQueue, and all of getWaitingQueue. reloadData rebuilds the group list
 * and its GroupItem and ChildItem wrappers from the queue each time it runs. When a row is
 * dragged, moveItem first moves the ChildItem between the in-memory group lists and then calls
 * moveChildInLists, which makes the same move in the queue lists. Group child indices are offset
 * from queue indices, so that second step reads the first group's size after the in-memory move.
 */
package melnevex.lib.ui.downloadqueue;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import config.AppConfig;
import app.model2.ContentItem;
import melnevex.lib.AppResources;
import melnevex.lib.DownloadQueue;

public class DownloadQueueAdapter extends DownloadQueueSource {

  /**
   * Group positions as built by reloadData: 0 holds queue index 0, 1 holds queue indices 1 and up,
   * and 2 holds the waiting queue. moveChildInLists branches on these values.
   */
  public static final int GROUP_FIRST = 0;
  public static final int GROUP_MIDDLE = 1;
  public static final int GROUP_LAST = 2;
  // data array
  public List<Pair<QueueItem, List<QueueGroup>>> groups;
  /**
   * Last group taken out by removeGroup and its former position. insertItem resets both to null
   * and -1.
   */
  private Pair<QueueItem, List<QueueGroup>> removedGroup;
  private int removedGroupIndex = -1;
  /**
   * Last child taken out by insertItem, with its group's id and its former position. removeGroup
   * resets all three to null, -1 and -1.
   */
  private QueueGroup removedChild;
  private long removedChildId = -1;
  private int removedChildIndex = -1;
  /**
   * Scratch lists that reloadData splits the queue into; each call clears them before refilling.
   */
  private List<ContentItem> firstGroupItems = new ArrayList<>();
  private List<ContentItem> middleGroupItems = new ArrayList<>();
  private List<ContentItem> lastGroupItems = new ArrayList<>();
  /**
   * Header titles, read from string resources on each reload. Their order fixes group indices 0, 1
   * and 2.
   */
  private final ArrayList<String> groupTitles = new ArrayList<>();


  /**
   * Builds the groups immediately, so DownloadQueue and the AppConfig context must be usable when
   * the adapter is constructed.
   */
  public DownloadQueueAdapter() {
    reloadData();
  }

  /**
   * Applies a drag already done on the group lists to DownloadQueue's lists. Middle-group child
   * indices are one less than queue indices when the current group holds an item, which is why
   * some branches add 1. Example: with queue [A,B,C] and waiting [D], dragging C from middle index
   * 1 to 0 finds the first group non-empty, removes queue index 2 and inserts at 1, giving
   * [A,C,B].
   */
  private void moveChildInLists(int fromGroupIndex, int fromChildIndex, int toGroupIndex, int toChildIndex) {
    if (fromGroupIndex == toGroupIndex) {
      if (fromGroupIndex == GROUP_MIDDLE) {
        if (groups.get(0).second.size() == 0) {
          ContentItem contentItem = DownloadQueue.getInstance().getQueue().remove(fromChildIndex);
          DownloadQueue.getInstance().getQueue().add(toChildIndex, contentItem);
        } else {
          ContentItem contentItem = DownloadQueue.getInstance().getQueue().remove(fromChildIndex + 1);
          DownloadQueue.getInstance().getQueue().add(toChildIndex + 1, contentItem);
        }
      } else if (fromGroupIndex == GROUP_LAST) {
        ContentItem contentItem = DownloadQueue.getInstance().getWaitingQueue().remove(fromChildIndex);
        DownloadQueue.getInstance().getWaitingQueue().add(toChildIndex, contentItem);
      }
    } else if (toGroupIndex == GROUP_LAST && fromGroupIndex == GROUP_MIDDLE) {
      ContentItem contentItem;
      if (groups.get(0).second.size() == 0) {
        contentItem = DownloadQueue.getInstance().getQueue().get(fromChildIndex);
        DownloadQueue.getInstance().getQueue().remove(fromChildIndex);
      } else {
        contentItem = DownloadQueue.getInstance().getQueue().get(fromChildIndex + 1);
        DownloadQueue.getInstance().getQueue().remove(fromChildIndex + 1);
      }
      DownloadQueue.getInstance().getWaitingQueue().add(toChildIndex, contentItem);
    } else if (toGroupIndex == GROUP_LAST && fromGroupIndex == GROUP_FIRST) {
      ContentItem contentItem = DownloadQueue.getInstance().getQueue().remove(0);
      DownloadQueue.getInstance().getWaitingQueue().add(toChildIndex, contentItem);
    } else if (toGroupIndex == GROUP_MIDDLE && fromGroupIndex == GROUP_LAST) {
      ContentItem contentItem = DownloadQueue.getInstance().getWaitingQueue().remove(fromChildIndex);
      if (groups.get(0).second.size() == 0) {
        DownloadQueue.getInstance().getQueue().add(toChildIndex, contentItem);
      } else {
        DownloadQueue.getInstance().getQueue().add(toChildIndex + 1, contentItem);
      }
    } else if (toGroupIndex == GROUP_MIDDLE && fromGroupIndex == GROUP_FIRST) {
      ContentItem contentItem = DownloadQueue.getInstance().getQueue().get(0);
      DownloadQueue.getInstance().getQueue().remove(0);
      DownloadQueue.getInstance().getQueue().add(toChildIndex, contentItem);
    } else if (toGroupIndex == GROUP_FIRST && fromGroupIndex == GROUP_LAST) {
      ContentItem contentItem = DownloadQueue.getInstance().getWaitingQueue().get(fromChildIndex);
      DownloadQueue.getInstance().getWaitingQueue().remove(fromChildIndex);
      DownloadQueue.getInstance().getQueue().add(0, contentItem);
    } else if (toGroupIndex == GROUP_FIRST && fromGroupIndex == GROUP_MIDDLE) {
      // The first group already contains the dragged item here, so a size above 1 means a previous
      // head is still ahead of the middle items in the queue. Example: with queue [A,B,C],
      // dropping B from middle index 0 at first-group index 0 gives [B,A], size 2. queueIndex is
      // then 1, and the queue becomes [B,A,C].
      int queueIndex = groups.get(GROUP_FIRST).second.size() > 1 ? fromChildIndex + 1 : fromChildIndex;
      ContentItem contentItem = DownloadQueue.getInstance().getQueue().get(queueIndex);
      DownloadQueue.getInstance().getQueue().remove(queueIndex);
      DownloadQueue.getInstance().getQueue().add(0, contentItem);
    }
  }

  @Override
  public QueueGroup getChild(int groupPosition, int childPosition) {
    if (groupPosition < 0 || groupPosition >= getGroupCount()) {
      throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
    }

    List<QueueGroup> children = groups.get(groupPosition).second;
    if (childPosition < 0 || childPosition >= children.size()) {
      throw new IndexOutOfBoundsException("childPosition = " + childPosition);
    }

    return children.get(childPosition);
  }

  @Override
  public QueueItem getGroup(int groupPosition) {
    if (groupPosition < 0 || groupPosition >= getGroupCount()) {
      throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
    }

    return groups.get(groupPosition).first;
  }

  @Override
  public void moveItem(int fromGroup, int fromChild, int toGroup, int toChild) {
    if ((fromGroup == toGroup) && (fromChild == toChild)) {
      return;
    }

    final Pair<QueueItem, List<QueueGroup>> fromGroupItem = groups.get(fromGroup);
    final Pair<QueueItem, List<QueueGroup>> toGroupItem = groups.get(toGroup);

    final ChildItem item = (ChildItem) fromGroupItem.second.remove(fromChild);

    // Ids come from the target group's counter, so they do not collide with ids already handed out
    // in that group.
    if (toGroup != fromGroup) {
      // assign a new ID
      item.setId(((GroupItem) toGroupItem.first).nextChildId());
    }
    toGroupItem.second.add(toChild, item);

    moveChildInLists(fromGroup, fromChild, toGroup, toChild);

  }

  @Override
  public void removeItem(int fromPosition, int toPosition) {
    if (fromPosition == toPosition) {
      return;
    }

    final Pair<QueueItem, List<QueueGroup>> item = groups.remove(fromPosition);

    groups.add(toPosition, item);
  }

  @Override
  public void insertItem(int groupPosition, int childPosition) {
    removedChild = groups.get(groupPosition).second.remove(childPosition);

    removedChildId = groups.get(groupPosition).first.getId();
    removedChildIndex = childPosition;

    removedGroup = null;
    removedGroupIndex = -1;
  }

  @Override
  public void removeGroup(int groupPosition) {
    removedGroup = groups.remove(groupPosition);
    removedGroupIndex = groupPosition;

    removedChild = null;
    removedChildId = -1;
    removedChildIndex = -1;
  }

  /**
   * Rebuilds all three groups from the current queue state. Example: queue [A,B,C] and waiting [D]
   * give current [A], queued [B,C] and waiting [D]. An empty queue leaves the first two groups
   * empty but still present.
   */
  public void reloadData() {
    firstGroupItems.clear();
    middleGroupItems.clear();
    lastGroupItems.clear();
    groupTitles.clear();

    int queueCount = DownloadQueue.getInstance().getQueue().size();
    if (queueCount > 0) {
      firstGroupItems.add(DownloadQueue.getInstance().getQueue().get(0));
      if (queueCount > 1) {
        // addAll copies the sublist's elements, so the scratch list does not follow later queue
        // changes.
        middleGroupItems.addAll(DownloadQueue.getInstance().getQueue().subList(1, queueCount));
      }
    }
    lastGroupItems.addAll(DownloadQueue.getInstance().getWaitingQueue());

    if (groups != null && groups.size() > 0) {
      groups.clear();
    } else {
      groups = new LinkedList<>();
    }

    // create groups items
    groupTitles.add(AppConfig.getInstance().getContext().getResources().getString(AppResources.LibStringIds.download_queue_group_current));
    groupTitles.add(AppConfig.getInstance().getContext().getResources().getString(AppResources.LibStringIds.download_queue_group_queued));
    groupTitles.add(AppConfig.getInstance().getContext().getResources().getString(AppResources.LibStringIds.download_queue_group_waiting));

    for (int i = 0; i < groupTitles.size(); i++) {
      // add a group item
      String groupTitle = groupTitles.get(i);
      // The group id equals the loop index, so group ids are 0, 1 and 2.
      GroupItem groupItem = new GroupItem(i, groupTitle, 8194);

      // children
      final List<QueueGroup> children = new ArrayList<>();


      // Uses up id 0, so child ids in a freshly built group start at 1. moveItem keeps drawing
      // from the same counter for children dragged in.
      groupItem.nextChildId();
      List<ContentItem> youtubes = null;
      switch (i) {
        case 0:
          youtubes = firstGroupItems;
          break;
        case 1:
          youtubes = middleGroupItems;
          break;
        case 2:
          youtubes = lastGroupItems;
          break;
      }

      if (youtubes == null) {
        return;
      }

      for (int j = 0; j < youtubes.size(); j++) {
        final ContentItem mYoutube = youtubes.get(j);
        final ChildItem child = new ChildItem(groupItem.nextChildId(), mYoutube, 8194);

        children.add(child);
      }

      groups.add(new Pair<>((QueueItem) groupItem, children));
    }
  }

  @Override
  public int getChildCount(int groupPosition) {
    // Unlike getChild, there is no bounds check here; an invalid position throws from the list
    // itself.
    return groups.get(groupPosition).second.size();
  }

  @Override
  public int getGroupCount() {
    return groups.size();
  }

  /**
   * Header row for one group. Its title doubles as its key, and its counter hands out child ids in
   * increasing order.
   */
  public static final class GroupItem extends QueueItem {
    private final long id;
    private final String title;
    private final int viewType;
    private boolean checked;

    private long childCounter;

    GroupItem(long id, String title, int viewType) {
      this.id = id;
      this.title = title;
      this.viewType = viewType;
      childCounter = 0;
    }

    /**
     * Post-increment: returns the current counter and then advances it, giving 0, 1, 2 on
     * successive calls.
     */
    public long nextChildId() {
      return childCounter++;
    }

    @Override
    public ContentItem getItem() {
      // Headers carry no content item, so callers of getItem must handle null for group rows.
      return null;
    }

    @Override
    public String getKey() {
      return title;
    }

    @Override
    public int getState() {
      return viewType;
    }

    @Override
    public boolean isActive() {
      return checked;
    }

    @Override
    public void setActive(boolean active) {
      checked = active;
    }

    @Override
    public long getId() {
      return id;
    }

    @Override
    public boolean isSelected() {
      return false;
    }
  }

  /**
   * Row for one ContentItem. Its id can change because moveItem renumbers it when the row changes
   * group.
   */
  public static final class ChildItem extends QueueGroup {
    private final ContentItem item;
    private final int viewType;
    private boolean checked;
    private long id;

    ChildItem(long id, ContentItem item, int viewType) {
      this.id = id;
      this.item = item;
      this.viewType = viewType;
    }

    @Override
    public ContentItem getItem() {
      return item;
    }

    @Override
    public String getKey() {
      return "";
    }

    @Override
    public int getState() {
      return viewType;
    }

    @Override
    public boolean isActive() {
      return checked;
    }

    @Override
    public void setActive(boolean active) {
      checked = active;
    }

    @Override
    public long getId() {
      return id;
    }

    public void setId(long id) {
      this.id = id;
    }

  }

}
