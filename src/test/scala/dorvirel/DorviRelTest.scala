package dorvirel

import java.io.{ByteArrayOutputStream, File, PrintStream}
import java.nio.file.Files
import scala.io.Source
import scala.util.Try
import org.jivesoftware.smack._
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.ServiceDiscoveryManager
import org.junit.{BeforeClass, Test}
import org.junit.Assert._
import org.neodatis.odb.{ODB, ODBFactory}

class Note(var text: String)

object DorviRelTest {
  val output = new ByteArrayOutputStream
  val dir = settings()
  val prefs = new Preferences(dir).loadPreferences()
  val alice = new XMPPConnection(new ConnectionConfiguration("localhost", 5222))

  // a new directory holding the shipped preferences.properties with the given lines appended
  def settings(lines: String*) = {
    val dir = Files.createTempDirectory("dorvirel")
    val text = Source.fromFile("preferences.properties").mkString + lines.mkString("\n")
    Files.write(dir.resolve("preferences.properties"), text.getBytes)
    dir + "/"
  }

  // retries f until it returns true without throwing, for 20 seconds at most
  def eventually(f: => Boolean) {
    val end = System.currentTimeMillis + 20000
    while (!Try(f).getOrElse(false)) {
      assertTrue("timed out", System.currentTimeMillis < end)
      Thread.sleep(100)
    }
  }

  // starts the bot as a user would and waits until it is logged in
  @BeforeClass def startBot() {
    // the actor threads made from here on print into output
    Console.setOut(new PrintStream(output, true))
    DorviRel.main(Array(dir))
    alice.connect()
    alice.login("alice", "secret", "test")
    eventually { ServiceDiscoveryManager.getInstanceFor(alice).discoverInfo("bot@localhost/Smack"); true }
  }
}

import DorviRelTest._

class DorviRelTest {

  @Test def odbServerStoresObjects() {
    var odb: ODB = null
    eventually { odb = ODBFactory.openClient("localhost", prefs.geti("ODBPort"), prefs.get("ODBName")); true }
    odb.store(new Note("kept"))
    odb.commit()
    assertEquals("kept", odb.getObjects[Note](classOf[Note]).getFirst.text)
    odb.close()
    assertTrue(new File(dir + prefs.get("databaseName")).exists)
  }

  @Test def chatMessagesArePrinted() {
    for (body <- Seq("first", null, "second")) {
      val message = new Message("bot@localhost", Message.Type.chat)
      message.setBody(body)
      alice.sendPacket(message)
    }
    eventually(output.toString.contains("alice@localhost/test: second"))
    assertTrue(output.toString.contains("alice@localhost/test: first"))
    // the message without a body prints nothing
    assertFalse(output.toString.contains(": null"))
  }

  @Test def keyValueMessageChangesPreference() {
    PreferencesActor ! Array(settings())
    PreferencesActor ! ("XMPPUser", "dave")
    eventually(PreferencesActor.prefs.get("XMPPUser") == "dave")
  }
}

class ShutdownTest {

  // the bot as its own process, with its own ODB port and account, stopped by SIGTERM
  @Test def shutdownHookRuns() {
    val log = File.createTempFile("dorvirel", ".log")
    val bot = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
      "dorvirel.DorviRel", settings("ODBPort=13001", "XMPPUser=alice")).redirectErrorStream(true).redirectOutput(log).start()
    eventually(Source.fromFile(log).mkString.contains("Managed bases"))
    bot.destroy()
    bot.waitFor()
    assertTrue(Source.fromFile(log).mkString.contains("Bot shutdown requested.\nDone"))
  }
}
