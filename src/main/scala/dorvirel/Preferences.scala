package dorvirel

import java.io.FileInputStream
import java.util.Properties
import scala.collection.JavaConversions._
import scala.collection.mutable.HashMap

// the bot's settings, read from preferences.properties in the given directory
class Preferences(path: String) {

  // the settings by key
  val value = new HashMap[String, String]

  // load path + "preferences.properties" into the hash map
  def loadPreferences(): Preferences = {
    val props = new Properties()
    val in = new FileInputStream(path + "preferences.properties")
    try props.load(in) finally in.close()
    value ++= props
    this
  }

  def get(key: String): String = value(key)

  def geti(key: String): Int = get(key).toInt

  def getb(key: String): Boolean = get(key).toBoolean
}
