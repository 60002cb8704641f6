package dorvirel

import scala.actors.Actor
import scala.actors.Actor._

// started by DorviRel; it only waits for the Quit command
object IRCActor extends Actor {

  def act() {
    loop { react {
      case 'Quit => exit()
    }}
  }
}
