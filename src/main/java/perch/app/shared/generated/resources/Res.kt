/*
 * Anchors the generated resource accessors: it reads raw bytes or resolves a URI for a path
 * relative to the generated resource folder. Its empty nested objects serve as receivers for
 * per-kind extension properties such as Res.drawable.perch_pepper.
 */
package perch.app.shared.generated.resources

import java.net.URISyntaxException
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

@OptIn(InternalResourceApi::class)
public object Res {
  private const val MD: String = "composeResources/perch.app.shared.generated.resources/"

  /**
   * Callers pass a path such as "drawable/perch_pepper.png", and MD is prepended here.
   */
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("$MD$path")

  @OptIn(ExperimentalResourceApi::class)
  @Throws(URISyntaxException::class)
  public fun getUri(path: String): String = getResourceUri("$MD$path")

  public object array

  public object drawable

  public object font

  public object plurals

  public object string
}
