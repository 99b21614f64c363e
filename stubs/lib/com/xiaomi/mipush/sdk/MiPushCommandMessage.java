/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushCommandMessage (Xiaomi push SDK, which Maven Central does
 * not serve): the result of a push command such as "register".
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * This lacks getResultCode, which the SDK uses to report success.
 */
public class MiPushCommandMessage implements Serializable {

    private String command;
    private List<String> commandArguments;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public void setCommandArguments(List<String> commandArguments) {
        this.commandArguments = commandArguments;
    }

    @Override
    public String toString() {
        return "command={" + command + "}, commandArguments={" + commandArguments + "}";
    }
}
