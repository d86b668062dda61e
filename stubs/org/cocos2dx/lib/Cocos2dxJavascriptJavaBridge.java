// Stand-in for the cocos2d-x engine's JavaScript bridge: prints and records each script instead of running it.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String value) {
        System.out.println(value);
        scripts.add(value);
        return 0;
    }
}
