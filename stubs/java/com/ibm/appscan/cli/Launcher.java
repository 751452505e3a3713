// Stand-in for the host: the CLI launcher; runs the command named by the first argument, from the host's prepare and the commands registered with ServiceLoader.
package com.ibm.appscan.cli;

import com.ibm.appscan.cli.common.components.Command;
import com.ibm.appscan.cli.config.commands.PrepareCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ServiceLoader;

public class Launcher {
	public static void main(String[] args) {
		List<Command> commands = new ArrayList<>();
		commands.add(new PrepareCommand());
		ServiceLoader.load(Command.class).forEach(commands::add);
		for (Command command : commands) {
			if (args.length > 0 && command.getName().equals(args[0])) {
				command.createCommand(Arrays.copyOfRange(args, 1, args.length)).execute();
				return;
			}
		}
		System.out.println("Usage: Launcher <command> [options]; commands:");
		commands.forEach(c -> System.out.println("  " + c.getName()));
		System.exit(1);
	}
}
