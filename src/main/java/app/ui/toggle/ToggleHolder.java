package app.ui.toggle;

/** 可切换状态的控件：点击包装的处理器运行后，由 ShopClickListener 置为状态 1。 */
public interface ToggleHolder {
    void setState(int state);
}
