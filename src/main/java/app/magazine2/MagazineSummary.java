/*
 * Minimal read-only view of a magazine: its code and title.
 */
package app.magazine2;

public interface MagazineSummary {
    String getMagazineCode();
    String getTitle();
}
