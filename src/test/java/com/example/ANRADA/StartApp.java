package com.example.ANRADA;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start runner: does the host's part for the app in Robolectric. It starts the stand-ins, starts
 * the launcher activity from the manifest, prints the screen, then reads commands from standard input:
 *   tap ID | type ID TEXT | enter ID | pick ID N | back | allow | deny | wait MS | shot FILE | print | quit
 * and prints the screen again after each. The websocket relay's side: say SERIAL TEXT (a frame to the
 * device's room) | drop SERIAL (its links drop) | forward (switches forwardingEnabled, which nothing
 * visible in the app sets); the relay prints each frame it receives. The radars' side: off SERIAL (the
 * radar RADAR_SERIAL switches off) | mute SERIAL (it stays connected and answers nothing more).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {

    public static void main(String[] args) throws Exception {
        if (System.getProperty("serverUrl") == null) {
            System.setProperty("serverUrl", server.StandInServer.start());
        }
        // Runs itself through JUnit so the Robolectric runner builds the Android environment that
        // run() needs.
        org.junit.runner.Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit status is 0 only when run() passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The off and mute commands add "RADAR_" in front of the serial, so "off L0020001" targets
        // the second radar here.
        radar.SimulatedRadar.start("RADAR_10012345", "RADAR_L0020001", "RADAR_40000001", "RADAR_90000001", "RADAR_80000001", "RADAR_A0000001");
        relay.Relay.log = System.out;
        relay.Relay.start();
        AppDriver driver = new AppDriver(System.out);
        driver.launch();
        driver.waitMs(300);
        driver.print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            // At most three parts, so the TEXT of type and say keeps its inner spaces.
            String[] words = line.trim().split("\\s+", 3);
            // Blank lines and lines starting with # are skipped; splitting an empty line yields
            // one empty word.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                switch (words[0]) {
                    case "tap": driver.tap(words[1]); break;
                    case "type": driver.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "enter": driver.enter(words[1]); break;
                    case "pick": driver.pick(words[1], Integer.parseInt(words[2])); break;
                    case "back": driver.back(); break;
                    case "allow": driver.answerPermissions(true); break;
                    case "deny": driver.answerPermissions(false); break;
                    case "wait": driver.waitMs(Long.parseLong(words[1])); break;
                    case "shot": driver.screenshot(words[1]); System.out.println("saved " + words[1]); break;
                    case "print": break;
                    case "say": relay.Relay.say(words[1], words.length > 2 ? words[2] : ""); break;
                    case "drop": relay.Relay.drop(words[1]); break;
                    case "off": radar.SimulatedRadar.get("RADAR_" + words[1]).powerOff(); break;
                    case "mute": radar.SimulatedRadar.get("RADAR_" + words[1]).silent = true; break;
                    // XOR with true flips the flag on each forward command.
                    case "forward": ((GlobalVariable) driver.app).forwardingEnabled ^= true; System.out.println("forwardingEnabled " + ((GlobalVariable) driver.app).forwardingEnabled); break;
                    // Quitting returns from the test and ends the run; the end of input does the
                    // same.
                    case "quit": return;
                    default: System.out.println("commands: tap ID | type ID TEXT | enter ID | pick ID N | back | allow | deny | wait MS | shot FILE | print | say SERIAL TEXT | drop SERIAL | off SERIAL | mute SERIAL | forward | quit");
                }
                // Gives the app 200 ms to react before the screen is printed.
                driver.waitMs(200);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            driver.print();
        }
    }
}
