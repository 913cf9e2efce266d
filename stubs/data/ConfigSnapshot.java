// Stand-in for the Firebase realtime database (not served): a cancelled read.
package data;

public class ConfigSnapshot {
}
