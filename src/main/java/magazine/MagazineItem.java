package magazine;

/**
 * A magazine as the catalog and the search list it: its title and code.
 */
public interface MagazineItem {

    String getTitle();

    String getMagazineCode();
}
