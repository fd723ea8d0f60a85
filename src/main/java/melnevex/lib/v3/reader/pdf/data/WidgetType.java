/*
 * Kinds of widget; each Widget subclass assigns one of these to its type field.
 */
package melnevex.lib.v3.reader.pdf.data;

public enum WidgetType {
    SlideshowButton,
    PopupVideoButton,
    PageLink,
    UrlLink,
    EmailLink,
    EmbeddedVideo,
    ImageView360,
    AudioPlayer,
    ImageWidget,
    ImageScrollWidget,
}
