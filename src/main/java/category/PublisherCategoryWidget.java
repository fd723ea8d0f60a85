package category;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.CategoryWidget;
import melnevex.libv3.servicev4.shop.category.CategoryWidgetInfo;
import melnevex.libv3.servicev4.shop.publisher.PublisherCategoryJson;

/**
 * A publisher as a category list entry, with the publisher's categories as children. A follow of
 * it refers to the publisher (position 1); its categories are category entries (position 3).
 */
public class PublisherCategoryWidget extends CategoryWidget {

    private static final int POSITION_PUBLISHER = 1;
    private static final int POSITION_CATEGORY = 3;

    public PublisherCategoryWidget(PublisherCategoryJson.PublisherCategoryDataEntity.PublisherWidgetEntity entity,
                                   List<CategoryWidgetInfo> categories) {
        setTitle(entity.getTitle());
        setImageUrl(entity.getImageUrl());
        setLinkUrl(entity.getLinkUrl());
        List<CategoryWidget> children = new ArrayList<>();
        if (categories != null) {
            for (CategoryWidgetInfo category : categories) {
                children.add(new CategoryWidgetItem(category, POSITION_CATEGORY));
            }
        }
        setList(children);
    }

    public int getPosition() {
        return POSITION_PUBLISHER;
    }
}
