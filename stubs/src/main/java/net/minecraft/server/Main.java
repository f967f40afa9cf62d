// Stand-in for Minecraft's server Main: a console that runs one command a line until "stop".
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws IOException {
		MinecraftServer server = new MinecraftServer();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			String command = line.strip();
			if (command.equals("stop") || command.equals("/stop")) {
				break;
			}
			if (!command.isEmpty()) {
				System.out.println(server.runCommand(line));
			}
		}
	}
}
