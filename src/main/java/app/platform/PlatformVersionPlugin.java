package app.platform;

import android.os.Build;

import androidx.annotation.NonNull;

import f.a.e.a.i_2;
import f.a.e.a.j_2;
import f.a.e.a.l_2;

public class PlatformVersionPlugin implements j_2.c_2 {
    public static void registerChannel(l_2.d_2 registrar) {
        j_2 channel = new j_2(registrar.c(), "city_pickers");
        channel.a(new PlatformVersionPlugin());
    }
    @Override
    public void a(@NonNull i_2 call, @NonNull j_2.d_2 result) {
        // Only "getPlatformVersion" is answered, with text such as "Android 13". Any other method
        // name gets result.a() with no arguments.
        if (call.a.equals("getPlatformVersion")) {
            result.a("Android " + Build.VERSION.RELEASE);
        } else {
            result.a();
        }
    }
}
