package tr.com.obvatra.mototrack;

/* GetNearestAutomotive's POI search for the nearest fuel stations */
public class GetNearestPatrol extends GetNearestAutomotive {
	{
		Category = "AKARYAKIT";
	}
}
