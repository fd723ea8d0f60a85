package melnevex.lib.ookbeeme.service.catalogapi.meta;

import java.io.Serializable;

import k5.c_2;

/**
 * Holds separate mobile and tablet descriptions for a promotion.
 */
public class PromotionDescription implements Serializable{
    @c_2("mobile")
    private Description mobile;
    @c_2("tablet")
    private Description tablet;

    public Description getMobile() {
        return mobile;
    }

    public Description getTablet() {
        return tablet;
    }
}
