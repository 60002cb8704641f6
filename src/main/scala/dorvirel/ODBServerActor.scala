/*
 * Hosts a NeoDatis ODB server inside a singleton actor driven by messages. An Array[String] stores
 * its first element as the database path prefix. Preferences sets debug and opens the server, so
 * the arguments must arrive first for that prefix to be used. 'Quit closes any server and ends the
 * actor.
 */
package dorvirel

import scala.actors._
import scala.actors.Actor._
import org.neodatis.odb._

object ODBServerActor  extends Actor {

  private var debug = true;
  private var prefs: Preferences = null;
  
  /**
   * Joined to databaseName with no separator added, e.g. "/data/" + "bot.odb" gives
   * "/data/bot.odb".
   */
  private var absolutePathToBotODB: String = "";
  private var server: ODBServer = null;

  def act() {
    loop { react {

      // Recieving preferences from master
      case prefs:Preferences => {
        this.prefs = prefs;
        // Set before initServer so its error output follows this flag.
        this.debug = prefs.getb("debug");
        initServer();
        act();
      }

      // Reciving Quit command
      case 'Quit => {
        if (debug) println("*** ODBServer received Quit command.");      
		    if (server != null) server.close();
		    exit();
      }

      case args:Array[String] => {
        if (debug) println("*** ODBServerActor recived arguments: " + args);
  			// processing arguments
  			absolutePathToBotODB = args(0);
        act();
      }
    }}
  }

  def initServer() {
    try {
	    OdbConfiguration.setDatabaseCharacterEncoding("UTF8");
      server = ODBFactory.openServer(prefs.geti("ODBPort"));
      server.addBase(prefs.get("ODBName"), absolutePathToBotODB + prefs.get("databaseName"));
      server.startServer(false);
    } catch {
      // Any exception is printed and swallowed, so the actor keeps running.
      case e => 
        println("### Error: exception occured in ODBServerActor!");
        if (debug) println(e.printStackTrace);
    } finally {
      if (server != null) server.close();
    }
  }
}
