// SKELETON: placeholder generated from gaps.md; replace with the real class.
package unnamed;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.content.res.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.*;
import android.util.*;
import android.view.*;
import android.widget.*;
import android.webkit.*;
import android.hardware.camera2.*;
import android.media.*;
import android.text.*;
import android.security.keystore.*;
import java.io.*;
import java.nio.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;
import org.json.*;
import java.lang.reflect.*;
import chat.phoenician.engine.*;
import org.chromium.support_lib_boundary.*;
import androidx.camera.core.*;
import chat.phoenician.app.R;

public final class CameraController {
    public boolean closingAfterConfig;
    public boolean configAndCloseQueued;
    public int state;
    public int errorCode;
    public CameraReopener reopener;
    public Map pendingSessions;
    public SessionPipeline pipeline;
    public UseCaseAttachState attachState;
    public static String errorName(int errorCode) { return null; }
    public static String pipelineKey(SessionPipeline pipeline) { return null; }
    public void log(String message, Throwable error) { }
    public void tryOpen(boolean fromScheduledReopen) { }
    public void tryForceOpen(boolean fromScheduledReopen) { }
    public void finishClose() { }
    public void finishRelease() { }
    public void updateSession() { }
}
