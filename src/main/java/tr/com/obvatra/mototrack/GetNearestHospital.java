package tr.com.obvatra.mototrack;

/* GetNearestAutomotive's POI search for the nearest hospitals */
public class GetNearestHospital extends GetNearestAutomotive {
	{
		Category = "HASTANE";
	}
}
