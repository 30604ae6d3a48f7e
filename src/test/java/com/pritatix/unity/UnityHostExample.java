package com.pritatix.unity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The start: plays Unity's part. It reads bridge calls from a text file (one a line: the method's
 * name, then its arguments, tab-separated; "true"/"false" for a boolean parameter, the rest strings;
 * extra arguments fill an Object...), calls each on AppActivity by name as Unity's
 * AndroidJavaObject.Call does, and prints each return value and every UnitySendMessage.
 * Run: mvn -B test -Dtest=UnityHostExample [-Dcalls=path/to/calls.tsv]
 */
public class UnityHostExample extends SdkTestBase {

    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls", "src/test/java/com/pritatix/unity/example-calls.tsv");
        int seen = 0;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t", -1);
            System.out.println("> " + String.join(" ", parts));
            Object result = call(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            if (result != null) {
                System.out.println("  return " + result);
            }
            seen = printNewMessages(seen);
        }
    }

    private Object call(String name, String[] args) throws Exception {
        for (Method method : AppActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            boolean fits = method.isVarArgs() ? args.length >= types.length - 1 : args.length == types.length;
            if (!method.getName().equals(name) || !fits) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (method.isVarArgs() && i == types.length - 1) {
                    values[i] = Arrays.copyOfRange(args, i, args.length, Object[].class);
                } else {
                    values[i] = types[i] == boolean.class ? Boolean.parseBoolean(args[i]) : args[i];
                }
            }
            return method.invoke(activity, values);
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    /**
     * Runs the main looper until no Unity message has come for a second, and prints the new ones.
     */
    private int printNewMessages(int seen) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        int count = unityMessages().size();
        while (System.currentTimeMillis() - quietSince < 1000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (unityMessages().size() != count) {
                count = unityMessages().size();
                quietSince = System.currentTimeMillis();
            }
        }
        List<String> messages = unityMessages();
        for (String message : messages.subList(seen, messages.size())) {
            System.out.println("  UnitySendMessage " + message);
        }
        return messages.size();
    }
}
