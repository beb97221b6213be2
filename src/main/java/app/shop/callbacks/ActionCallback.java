package app.shop.callbacks;

/** What an action sheet runs for the item picked; DispatchClickListener reads the MultiActionCallback behind it. */
public interface ActionCallback {
}
