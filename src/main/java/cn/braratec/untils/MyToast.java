/*
 * Shows a short-duration toast centered on the screen instead of at the default position.
 */
package cn.braratec.untils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {  
    public static void MyShow(Context context, String messagge) {  
        Toast toast = Toast.makeText(context, messagge, Toast.LENGTH_SHORT);  
        toast.setGravity(Gravity.CENTER, 0, 0);  
        toast.show();  
    }  
}
