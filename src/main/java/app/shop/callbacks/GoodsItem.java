package app.shop.callbacks;

/** A product the shop can put on a delivery order: id, name and unit price. */
public final class GoodsItem {
    public final String id;
    /** The same id, under the name the option click reads. */
    public final String productId;
    public final String name;
    public final double price;

    public GoodsItem(String id, String name, double price) {
        this.id = id;
        this.productId = id;
        this.name = name;
        this.price = price;
    }
}
