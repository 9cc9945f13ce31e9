/*
 * Builds a per-install device UUID once per process, keeps it in a static field, and saves it in
 * shared preferences so that later launches reuse it. The constructor does all the work under a
 * class lock with a double null check. It tries a stored value first, then ANDROID_ID, then the
 * telephony device id, and finally a random UUID. The first hex digit is then replaced by a digit
 * naming the source. getDeviceUuid only reads the static field, so a constructor must have run
 * first.
 */
package tv.fenmevik.kanchangzhou.base.uitl;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import net.duohuo.core.util.LogUtil;

/**
 * 取设备UUID
 */
public class DeviceUuidFactory {
    protected static final String PREFS_FILE = "device_id";  
    protected static final String PREFS_DEVICE_ID = "device_id";  
    private static final String TYPE_ANDROID_ID="1"; 
    private static final String TYPE_DEVICE_ID="2"; 
    private static final String TYPE_RANDOM_UUID="3"; 
    /**
     * Shared by every instance; once set, later constructors skip all lookups.
     */
    protected static UUID uuid; 
    /**
     * Source digit written into the UUID's first character; every branch below sets it before the
     * finally block uses it.
     */
    private static String deviceType = "0"; 

    public DeviceUuidFactory(Context context) {  
        if( uuid ==null ) {  
            synchronized (DeviceUuidFactory.class) {  
                if( uuid == null) {  
                    // Mode 0 is Context.MODE_PRIVATE.
                    final SharedPreferences prefs = context.getSharedPreferences( PREFS_FILE, 0);  
                    final String id = prefs.getString(PREFS_DEVICE_ID, null );  
                    if (id != null) {  
                        // A stored string already carries its source digit, so it is used as is.
                        uuid = UUID.fromString(id);  
                    } else { 
                    	String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
                		   
                		try {
	               		// Any ANDROID_ID other than this literal is hashed into a name-based UUID;
	               		// this literal or none falls back to the telephony device id.
	               		if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
	               			deviceType = TYPE_ANDROID_ID;
	               			uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
	               		}
	               		else{
	                		final String deviceId = ((TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE)).getDeviceId();
	                		// A null id, or either listed literal (compared in lower case), is
	                		// treated as unusable and falls through to a random UUID.
	                		if(deviceId == null || "0123456789abcdef".equals(deviceId.toLowerCase()) ||"000000000000000".equals(deviceId.toLowerCase())){
	                			deviceType = TYPE_RANDOM_UUID;
	                			uuid = UUID.randomUUID(); 
	                		}
	                		else{
	                			deviceType = TYPE_DEVICE_ID;
	                			// nameUUIDFromBytes gives a type-3 MD5 UUID, so the same device id
	                			// always maps to the same UUID.
	                			uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
	                		} 
	               		}
	               		
                		} catch (UnsupportedEncodingException e) {
                			deviceType = TYPE_RANDOM_UUID;
                			uuid = UUID.randomUUID(); 
                		}
                			finally{
                			// 在UUID前加上来源类型
                			// The type digit takes the place of the first hex digit, so the id stays a UUID.
                			uuid = UUID.fromString(deviceType+uuid.toString().substring(1));
                		}
                		// commit writes synchronously, so the value is on disk before the lock is
                		// released. Example: random "f47ac10b-…" is stored as "347ac10b-…".
                		prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();  
                    }  
                }  
            }  
        }  
    }  
      
    public UUID getDeviceUuid() {
    	// Logs on every call.
    	LogUtil.d("DeviceUuidFactory","------>获取的设备ID号为："+uuid.toString());
            return uuid;
    } 

}
