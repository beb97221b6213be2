/*
 * An immutable pair of a menu tab's key and its display title, both set once in the constructor.
 */
package app.groupbuy;

/** 团购首页的一个菜单标签：key 如 "groupbuy.featured"，title 是显示的文字。 */
public final class MenuItem {
    public final String key;
    public final String title;

    public MenuItem(String key, String title) {
        this.key = key;
        this.title = title;
    }
}
