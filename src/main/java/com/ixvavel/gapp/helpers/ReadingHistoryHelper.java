/*
 * Records reading lanes in the database, stamped with the current time. store always saves, while
 * storeIfNew saves a lane only when no lanes exist or the first lane from getLanes has a non-null
 * ISBN different from the given one.
 */
package com.ixvavel.gapp.helpers;

import com.ixvavel.gapp.controllers.DatabaseController;
import com.ixvavel.gapp.models.CollectionInfo;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.action.ActionParser;
import com.ixvavel.gapp.models.action.AddCollectionItemAction;
import com.ixvavel.gapp.models.action.Action;
import com.ixvavel.gapp.models.action.CollectionAction;

import junit.framework.Assert;

import java.util.Arrays;
import java.util.List;

public class ReadingHistoryHelper {

  private static void recordAction(LaneInfo laneInfo) {
    List<CollectionInfo> collectionInfos = DatabaseController.getInstance().getAllCollections();
    if (collectionInfos.size() > 0) {
      CollectionInfo defaultCollection = collectionInfos.get(0);
      CollectionAction addBookToCollectionAction = new AddCollectionItemAction();
      ActionParser.updateTimestamps(addBookToCollectionAction);
      addBookToCollectionAction.setIsbn(laneInfo.isbn);
      addBookToCollectionAction.setCollectionId(defaultCollection.getId());
      List<Action> actions = Arrays.asList((Action) addBookToCollectionAction);
      ActionSync.enqueueActions(actions);
    }
  }

  /**
   * Stamps the lane and saves it to the database.
   */
  public static void store(LaneInfo laneInfo) {
    stampAndSave(laneInfo);

  }

  private static void stampAndSave(LaneInfo laneInfo) {
    // A null lane fails a JUnit assertion before anything is saved; the timestamp is set before
    // saveLane so that the stored row carries it.
    Assert.assertNotNull(laneInfo);
    laneInfo.timestamp = System.currentTimeMillis();

    DatabaseController.getInstance().saveLane(laneInfo);
  }

  public static void storeIfNew(LaneInfo laneInfo) {
    List<LaneInfo> lanes = DatabaseController.getInstance().getLanes();
    if (lanes != null && lanes.size() > 0) {
      String nearestIsbn = lanes.get(0).isbn;
      // Example: a first ISBN "X" and a lane ISBN "Y" leads to a save, while "X" for both skips
      // it, and so does a null first ISBN.
      if (nearestIsbn != null && !nearestIsbn.equals(laneInfo.isbn)) {
        stampAndSave(laneInfo);
      }
    } else {
      stampAndSave(laneInfo);
    }
  }

}
