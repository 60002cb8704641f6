package dorvirel

import scala.actors.Actor
import scala.actors.Actor._
import org.jivesoftware.smack._
import org.jivesoftware.smack.filter.PacketTypeFilter
import org.jivesoftware.smack.packet.Message

// singleton actor that owns the XMPP connection and prints the messages it receives
object XMPPActor extends Actor {

  private var connection: XMPPConnection = null
  private var collector: PacketCollector = null

  def act() {
    loop { react {

      // Receiving preferences from master: connect, log in and start the main loop
      case prefs: Preferences => {
        connection = new XMPPConnection(new ConnectionConfiguration(prefs.get("XMPPServer"), prefs.geti("XMPPPort")))
        connection.connect()
        collector = connection.createPacketCollector(new PacketTypeFilter(classOf[Message]))
        connection.login(prefs.get("XMPPUser"), prefs.get("XMPPPassword"))
        DorviRel ! 'MainLoop
      }

      // Print every message collected since the last poll
      case 'ProcessMessages => {
        var message = collector.pollResult().asInstanceOf[Message]
        while (message != null) {
          if (message.getBody != null) println(message.getFrom + ": " + message.getBody)
          message = collector.pollResult().asInstanceOf[Message]
        }
      }

      case 'CloseConnection => connection.disconnect()

      case 'Quit => exit()
    }}
  }
}
