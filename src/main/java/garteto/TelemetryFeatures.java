package garteto;

public final class TelemetryFeatures
{
   public static final Feature2 CLIENT_TELEMETRY = new Feature2("CLIENT_TELEMETRY", 1L);
   /**
    * FEATURES lists every feature declared here; add new ones to both.
    */
   public static final Feature2[] FEATURES = { CLIENT_TELEMETRY };
}
