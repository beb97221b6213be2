package scan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the QR scanner is opened with: the capture screen, the accepted formats and intent extras. */
public final class ScannerOptions {
    public Class<?> captureActivity;
    public List<String> formats;
    public final Map<String, Object> extras = new HashMap<>();
}
