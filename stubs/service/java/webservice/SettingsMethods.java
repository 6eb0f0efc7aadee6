// Replacement of the app's web service: the methods of one part of the app.
package webservice;

import java.sql.SQLException;
import java.util.Map;

public class SettingsMethods {
}
