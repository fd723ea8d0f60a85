package category;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.CategoryWidget;
import melnevex.libv3.servicev4.shop.category.CategoryWidgetInfo;

/**
 * A category of the shop as a category list entry, with its sub-categories as children. The
 * position is the kind of entry a follow refers to (3 for a category, as on detail pages).
 */
public class CategoryWidgetItem extends CategoryWidget {

    private final int position;

    public CategoryWidgetItem(CategoryWidgetInfo info, int position) {
        this.position = position;
        setTitle(info.getTitle());
        setImageUrl(info.getImageUrl());
        setIconImageUrl(info.getIconImageUrl());
        setLinkUrl(info.getLinkUrl());
        List<CategoryWidget> children = new ArrayList<>();
        if (info.getSubWidgets() != null) {
            for (CategoryWidgetInfo child : info.getSubWidgets()) {
                children.add(new CategoryWidgetItem(child, position));
            }
        }
        setList(children);
    }

    public int getPosition() {
        return position;
    }
}
