// Stand-in for the hot-load agent's ScriptHotLoadWatch (not on Maven Central): it only checks that both
// folders exist and reloads nothing.
package com.windforce.framework.agent;

import java.io.File;
import java.io.FileNotFoundException;

public class ScriptHotLoadWatch
{
    public static void start(String libPath, String scriptPath) throws FileNotFoundException
    {
        for (String path : new String[] { libPath, scriptPath })
        {
            if (!new File(path).isDirectory())
            {
                throw new FileNotFoundException(path);
            }
        }
    }
}
