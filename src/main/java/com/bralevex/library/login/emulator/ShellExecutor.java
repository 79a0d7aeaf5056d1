package com.bralevex.library.login.emulator;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs shell commands for the emulator checks. Every failure gives null.
 */
public final class ShellExecutor {

    private static final ShellExecutor INSTANCE = new ShellExecutor();

    private ShellExecutor() {
    }

    public static ShellExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * The command's standard output, lines joined with '\n'; null when it can't run.
     */
    public String exec(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            StringBuilder output = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (output.length() > 0) {
                        output.append('\n');
                    }
                    output.append(line);
                }
            }
            process.waitFor();
            return output.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * A system property read through getprop; null when it can't be read.
     */
    public String getProperty(String name) {
        String value = exec("getprop " + name);
        return value == null ? null : value.trim();
    }
}
