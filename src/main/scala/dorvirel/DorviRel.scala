/*
 * Stores the path argument, starts this actor and through it the preferences, ODB server, XMPP and
 * IRC actors, then waits for one message. A JVM shutdown hook asks all of them to quit.
 */
package dorvirel

import scala.actors.Actor
import scala.actors.Actor._

object DorviRel extends Actor {
 
	private var arguments:Array[String] = Array()
	
	Runtime.getRuntime().addShutdownHook(new Thread() {
		override def run = {
			println("Bot shutdown requested.")
			// Close all connections
			XMPPActor ! 'CloseConnection
			// Kill all actors
			XMPPActor ! 'Quit
			ODBServerActor ! 'Quit
			PreferencesActor ! 'Quit
			IRCActor ! 'Quit
			DorviRel ! 'Quit
			println("Done\n")
		}
	})
	
	def act() = {
		// Start and prepare actors
		PreferencesActor.start
		// Relies on main having set arguments before calling start, since act reads them here.
		PreferencesActor ! this.arguments
		ODBServerActor.start
		ODBServerActor ! this.arguments
		PreferencesActor ! 'ODBServerActorNeedPreferences
		XMPPActor.start
		PreferencesActor ! 'XMPPActorNeedPreferences
		IRCActor.start	
		
		// Start mainloop
		react {
			case 'MainLoop => {
				loop {
					// Polls XMPPActor to process messages every 500 ms, with no end.
					Thread.sleep(500)
					XMPPActor ! 'ProcessMessages
				}
			}
			case 'Quit => exit
		}
	}
	
	def main(args : Array[String]) {
		if (args.length < 1) {
			// Set the default path to the current dir
			this.arguments = Array("./")
		} else {
			this.arguments = args
		}
		println("Initializing..")
		DorviRel.start
	}
}
