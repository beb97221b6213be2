package app.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

/** An AccessibilityNodeInfo with the compat extras (boolean properties kept in its extras). */
public final class NodeInfoWrapper {
    public static final String BOOLEAN_PROPERTY_KEY = "androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY";

    public final AccessibilityNodeInfo nodeInfo;

    public NodeInfoWrapper(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public void setClassName(String className) {
        nodeInfo.setClassName(className);
    }

    public void setHintText(CharSequence hint) {
        nodeInfo.setHintText(hint);
    }

    /** Whether all bits of property are set in the node's compat boolean properties. */
    public boolean getBooleanProperty(int property) {
        Bundle extras = nodeInfo.getExtras();
        return extras != null && (extras.getInt(BOOLEAN_PROPERTY_KEY, 0) & property) == property;
    }
}
