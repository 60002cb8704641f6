package dorvirel

import scala.actors.Actor._

// singleton actor that owns the preferences and hands them out on request
object PreferencesActor extends scala.actors.Actor {

  // preferences handle
  var prefs: Preferences = null

  // do some work
  def act() = {

    // note that this is effectively a while(true) loop... so act() will not end until we explicitly exit
    loop {

      // now we wait for something to react to
      react {

        // pass the preferences object back to the requester
        case 'ODBServerActorNeedPreferences =>
          // Replies to ODBServerActor itself, not the sender; prefs is still null until the
          // startup array arrives.
          ODBServerActor ! prefs
          act()

        case 'XMPPActorNeedPreferences =>
          XMPPActor ! prefs
          act()

        // quit on the quit signal
        case 'Quit =>
          // Ends the actor, so later messages are never handled.
          exit()

        // startup
        case args: Array[String] =>

          // state some output
          println("Setting absolute git path to: " + args(0))

          // load our preferences file
          prefs = new Preferences( args(0) ).loadPreferences()

          // wait for the next message
          act()

        // save a value into the hash map
        case (key: String, value: String) =>
          println("*** setting key: " + key + " with value: " + value)
          // Needs prefs loaded by the startup array message first.
          prefs.value(key) = value

          // act back
          act()
      }
    }
  }
}
