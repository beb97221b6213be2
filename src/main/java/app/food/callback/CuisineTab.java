/*
 * Holds two final strings set once in the constructor, so a tab never changes.
 */
package app.food.callback;

/** 外卖首页的一个标签：key 决定列表模式，label 是显示的文字。 */
public final class CuisineTab {
    public final String key;
    public final String label;

    public CuisineTab(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
