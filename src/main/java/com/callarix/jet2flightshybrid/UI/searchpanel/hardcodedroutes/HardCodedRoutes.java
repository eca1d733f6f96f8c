/*
 * Maps specific departures on origin and destination airport-code pairs to a fixed return date,
 * and reshapes a list of FlightDays ranges around such a date. The first getInstance call creates
 * the one instance, whose constructor builds a two-level table from origin code to destination
 * code to a list of departure and return date pairs. Callers look up a departure with
 * getHardCodedReturnDate or getHardCodedReturnCalendar. They can then pass that calendar to
 * getHardCodedFlightDays, which splits the ranges into three consecutive parts around the return
 * date. hasHardCoding only reports whether a route has any entries at all.
 */
package com.callarix.jet2flightshybrid.UI.searchpanel.hardcodedroutes;

import com.callarix.jet2flightshybrid.Core.Entities.FlightDays;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state besides the override table. The private constructor fills it, and none of the
 * shown methods change it afterwards.
 */
public class HardCodedRoutes {

    /**
     * Null until the first getInstance call. From then on, every call returns this same object.
     */
    private static HardCodedRoutes sInstance;

    /**
     * Creates the instance lazily on the first call, so the whole override table is built once,
     * when first needed, and is then shared by every caller.
     */
    public static HardCodedRoutes getInstance() {

        if (sInstance == null) {
            sInstance = new HardCodedRoutes();
        }

        return sInstance;
    }

    /**
     * Outer key is the origin code and inner key is the destination code; the value is that
     * route's overrides in the order written. Lookups use exact, case-sensitive String keys, and
     * always origin first. So a reversed pair, such as origin GLA with destination EWR, finds
     * nothing unless an outer entry for that origin exists.
     */
    private HashMap<String, HashMap<String, List<DurationOverride>>> durationOverrides = new HashMap<>();

    /**
     * Each route list comes from Arrays.asList and is fixed-size: entries can be replaced but not
     * added or removed through it, so new dates belong in the literal itself. Each per-origin map
     * is filled with HashMap.put, so putting the same destination twice would keep only the last
     * list.
     */
    private HardCodedRoutes() {
        // Hard coded routes
        //////////////////////////////////////////////

        // EWR<->GLA
        List<DurationOverride> ewrGlaErrors = Arrays.asList(
                new DurationOverride(21, 11, 2019, 26, 11, 2019),
                new DurationOverride(29, 11, 2020, 3, 12, 2020)
        );

        // EWR<->MAN
        List<DurationOverride> ewrManErrors = Arrays.asList(
                new DurationOverride(18, 11, 2019, 22, 11, 2019),
                new DurationOverride(5, 12, 2019, 10, 12, 2019),
                new DurationOverride(12, 12, 2019, 17, 12, 2019),
                new DurationOverride(16, 12, 2019, 20, 12, 2019),
                new DurationOverride(22, 12, 2019, 28, 12, 2019),
                new DurationOverride(27, 12, 2019, 2, 1, 2020),
                new DurationOverride(27, 11, 2020, 1, 12, 2020),
                new DurationOverride(30, 11, 2020, 4, 12, 2020),
                new DurationOverride(4, 12, 2020, 8, 12, 2020),
                new DurationOverride(7, 12, 2020, 11, 12, 2020),
                new DurationOverride(11, 12, 2020, 15, 12, 2020),
                new DurationOverride(14, 12, 2020, 18, 12, 2020),
                new DurationOverride(18, 12, 2020, 22, 12, 2020),
                new DurationOverride(29, 11, 2020, 3, 12, 2020),
                new DurationOverride(2, 12, 2020, 6, 12, 2020),
                new DurationOverride(9, 12, 2020, 13, 12, 2020),
                new DurationOverride(13, 12, 2020, 17, 12, 2020),
                new DurationOverride(16, 12, 2020, 21, 12, 2020),
                new DurationOverride(22, 12, 2020, 29, 12, 2020),
                new DurationOverride(28, 12, 2020, 4, 1, 2021)
        );

        // EWR<->LBA
        List<DurationOverride> ewrLbaErrors = Arrays.asList(
                new DurationOverride(28, 11, 2019, 2, 12, 2019),
                new DurationOverride(5, 12, 2019, 9, 12, 2019),
                new DurationOverride(12, 12, 2019, 16, 12, 2019),
                new DurationOverride(29, 12, 2019, 2, 1, 2020),
                new DurationOverride(3, 12, 2020, 7, 12, 2020),
                new DurationOverride(10, 12, 2020, 14, 12, 2020),
                new DurationOverride(17, 12, 2020, 21, 12, 2020)
        );

        // EWR<->NCL
        List<DurationOverride> ewrNclErrors = Arrays.asList(
                new DurationOverride(28, 11, 2019, 3, 12, 2019),
                new DurationOverride(2, 12, 2019, 6, 12, 2019),
                new DurationOverride(9, 12, 2019, 13, 12, 2019),
                new DurationOverride(19, 12, 2019, 23, 12, 2019),
                new DurationOverride(22, 11, 2020, 26, 11, 2020),
                new DurationOverride(26, 11, 2020, 30, 11, 2020),
                new DurationOverride(3, 12, 2020, 7, 12, 2020),
                new DurationOverride(17, 12, 2020, 21, 12, 2020),
                new DurationOverride(6, 12, 2020, 10, 12, 2020)
        );

        // EWR<->EMA
        List<DurationOverride> ewrEmaErrors = Arrays.asList(
                new DurationOverride(25, 11, 2019, 29, 11, 2019),
                new DurationOverride(10, 12, 2020, 14, 12, 2020)
        );

        // EWR<->BHX
        List<DurationOverride> ewrBhxErrors = Arrays.asList(
                new DurationOverride(19, 11, 2020, 23, 11, 2020),
                new DurationOverride(6, 12, 2020, 10, 12, 2020),
                new DurationOverride(13, 12, 2020, 17, 12, 2020)
        );


        // Every EWR entry uses the explicit-date constructor. For example, (27, 12, 2019, 2, 1,
        // 2020) gives departure 27 Dec 2019 and return 2 Jan 2020, crossing the year boundary with
        // no special handling.
        HashMap<String, List<DurationOverride>> ewrErrorRoutes = new HashMap<String, List<DurationOverride>>();
        ewrErrorRoutes.put("GLA", ewrGlaErrors);
        // If two entries in a list ever shared a departure date, the lookup loop would return the
        // first one in list order, so position matters for duplicates.
        ewrErrorRoutes.put("MAN", ewrManErrors);
        ewrErrorRoutes.put("LBA", ewrLbaErrors);
        ewrErrorRoutes.put("NCL", ewrNclErrors);
        ewrErrorRoutes.put("EMA", ewrEmaErrors);
        ewrErrorRoutes.put("BHX", ewrBhxErrors);

        // Attaches the destination map under the origin key. Only lookups whose origin argument
        // equals this string reach these routes.
        durationOverrides.put("EWR", ewrErrorRoutes);


        // VIE<->BFS
        List<DurationOverride> vieBfsErrors = Arrays.asList(
                new DurationOverride(30, 11, 2018, 2, 12, 2018),
                new DurationOverride(29, 11, 2019, 1, 12, 2019)
        );

        // VIE<->LBA
        List<DurationOverride> vieLbaErrors = Arrays.asList(
                new DurationOverride(23, 11, 2018, 25, 11, 2018)
        );

        // VIE<->NCL
        List<DurationOverride> vieNclErrors = Arrays.asList(
                new DurationOverride(23, 11, 2018, 25, 11, 2018),
                new DurationOverride(7, 12, 2018, 9, 12, 2018)
        );

        // VIE<->MAN
        List<DurationOverride> vieManErrors = Arrays.asList(
                new DurationOverride(23, 11, 2018, 3), // Fri - Mon
                new DurationOverride(26, 11, 2018, 4), // Mon - Fri
                new DurationOverride(30, 11, 2018, 3), // Fri - Mon
                new DurationOverride(3, 12, 2018, 4), // Mon - Fri
                new DurationOverride(7, 12, 2018, 3), // Fri - Mon
                new DurationOverride(10, 12, 2018, 4), // Mon - Fri
                new DurationOverride(14, 12, 2018, 3) // Fri - Mon
        );

        // VIE<->BHX
        List<DurationOverride> vieBhxErrors = Arrays.asList(
                new DurationOverride(22, 11, 2018, 3), // Thu - Sun
                new DurationOverride(25, 11, 2018, 4), // Sun - Thu
                new DurationOverride(29, 11, 2018, 3), // Thu - Sun
                new DurationOverride(2, 12, 2018, 4), // Sun - Thu
                new DurationOverride(6, 12, 2018, 3) // Thu - Sun
        );

        // VIE<->EMA
        List<DurationOverride> vieEmaErrors = Arrays.asList(
                new DurationOverride(4, 12, 2020, 2)
        );

        // VIE<->GLA
        List<DurationOverride> vieGlaErrors = Arrays.asList(
                new DurationOverride(11, 12, 2020, 2)
        );

        // VIE mixes both constructors. In the numDays form, the return is the departure plus that
        // many calendar days: (23, 11, 2018, 3) gives 26 Nov 2018, and (26, 11, 2018, 4) gives 30
        // Nov 2018, in line with the weekday remarks.
        HashMap<String, List<DurationOverride>> vieErrorRoutes = new HashMap<String, List<DurationOverride>>();
        vieErrorRoutes.put("BFS", vieBfsErrors);
        vieErrorRoutes.put("LBA", vieLbaErrors);
        vieErrorRoutes.put("NCL", vieNclErrors);
        // In the MAN list, each return date equals the next entry's departure. Each entry is still
        // matched only on its own departure date, never chained.
        vieErrorRoutes.put("MAN", vieManErrors);
        vieErrorRoutes.put("BHX", vieBhxErrors);
        vieErrorRoutes.put("EMA", vieEmaErrors);
        vieErrorRoutes.put("GLA", vieGlaErrors);

        durationOverrides.put("VIE", vieErrorRoutes);


        // CPH<->EMA
        List<DurationOverride> cphEmaErrors = Arrays.asList(
                new DurationOverride(13, 12, 2019, 15, 12, 2019),
                new DurationOverride(11, 12, 2020, 2)
        );

        // CPH<->LBA
        List<DurationOverride> cphLbaErrors = Arrays.asList(
                new DurationOverride(30, 11, 2018, 2, 12, 2018),
                new DurationOverride(6, 12, 2019, 8, 12, 2019),
                new DurationOverride(4, 12, 2020, 2)
        );

        // CPH<->NCL
        List<DurationOverride> cphNclErrors = Arrays.asList(
                new DurationOverride(30, 11, 2018, 2, 12, 2018),
                new DurationOverride(29, 11, 2019, 1, 12, 2019),
                new DurationOverride(27, 11, 2020, 2)
        );

        // CPH lists also mix both forms. (11, 12, 2020, 2) yields a return of 13 Dec 2020, the
        // same result as writing (11, 12, 2020, 13, 12, 2020).
        HashMap<String, List<DurationOverride>> cphErrorRoutes = new HashMap<String, List<DurationOverride>>();
        cphErrorRoutes.put("EMA", cphEmaErrors);
        cphErrorRoutes.put("LBA", cphLbaErrors);
        cphErrorRoutes.put("NCL", cphNclErrors);

        durationOverrides.put("CPH", cphErrorRoutes);


        // CGN<->BFS
        List<DurationOverride> cgnBfsErrors = Arrays.asList(
                new DurationOverride(6, 12, 2019, 8, 12, 2019)
        );

        // CGN<->LBA
        List<DurationOverride> cgnLbaErrors = Arrays.asList(
                new DurationOverride(7, 12, 2018, 9, 12, 2018),
                new DurationOverride(29, 11, 2019, 1, 12, 2019),
                new DurationOverride(27, 11, 2020, 2)
        );

        // CGN<->NCL
        List<DurationOverride> cgnNclErrors = Arrays.asList(
                new DurationOverride(13, 12, 2019, 15, 12, 2019),
                new DurationOverride(11, 12, 2020, 2)
        );

        // CGN<->BHX
        List<DurationOverride> cgnBhxErrors = Arrays.asList(
                new DurationOverride(4, 12, 2020, 2)
        );

        // Same layout as the other origins: four destinations, each with its own independent list.
        HashMap<String, List<DurationOverride>> cgnErrorRoutes = new HashMap<String, List<DurationOverride>>();
        cgnErrorRoutes.put("BFS", cgnBfsErrors);
        cgnErrorRoutes.put("LBA", cgnLbaErrors);
        cgnErrorRoutes.put("NCL", cgnNclErrors);
        // The BHX list has a single two-day entry: departure 4 Dec 2020 gives return 6 Dec 2020.
        cgnErrorRoutes.put("BHX", cgnBhxErrors);

        durationOverrides.put("CGN", cgnErrorRoutes);


        // NUE<->EDI
        List<DurationOverride> nueEdiErrors = Arrays.asList(
                new DurationOverride(29, 11, 2019, 1, 12, 2019)
        );

        // NUE<->LBA
        List<DurationOverride> nueLbaErrors = Arrays.asList(
                new DurationOverride(13, 12, 2019, 15, 12, 2019),
                new DurationOverride(11, 12, 2020, 2)
        );

        // NUE<->NCL
        List<DurationOverride> nueNclErrors = Arrays.asList(
                new DurationOverride(6, 12, 2019, 8, 12, 2019),
                new DurationOverride(4, 12, 2020, 2)
        );

        // NUE<->BHX
        List<DurationOverride> nueBhxErrors = Arrays.asList(
                new DurationOverride(27, 11, 2020, 2)
        );

        // NUE routes combine 2019 explicit ranges with 2020 two-day entries; for example, (4, 12,
        // 2020, 2) returns 6 Dec 2020.
        HashMap<String, List<DurationOverride>> nueErrorRoutes = new HashMap<String, List<DurationOverride>>();
        nueErrorRoutes.put("EDI", nueEdiErrors);
        nueErrorRoutes.put("LBA", nueLbaErrors);
        nueErrorRoutes.put("NCL", nueNclErrors);
        nueErrorRoutes.put("BHX", nueBhxErrors);

        durationOverrides.put("NUE", nueErrorRoutes);


        // SXF<->NCL
        List<DurationOverride> sxfNclErrors = Arrays.asList(
                new DurationOverride(7, 12, 2018, 9, 12, 2018),
                new DurationOverride(6, 12, 2019, 8, 12, 2019)
        );

        // SXF has one destination. A lookup from origin SXF to any other destination finds no
        // inner entry and falls through to null.
        HashMap<String, List<DurationOverride>> sxfErrorRoutes = new HashMap<String, List<DurationOverride>>();
        sxfErrorRoutes.put("NCL", sxfNclErrors);

        durationOverrides.put("SXF", sxfErrorRoutes);


        // PRG<->BFS
        List<DurationOverride> prgBfsErrors = Arrays.asList(
                new DurationOverride(7, 12, 2018, 9, 12, 2018)
        );

        // PRG likewise holds a single route with a single explicit range, from 7 Dec 2018 to 9 Dec
        // 2018.
        HashMap<String, List<DurationOverride>> prgErrorRoutes = new HashMap<String, List<DurationOverride>>();
        prgErrorRoutes.put("BFS", prgBfsErrors);

        durationOverrides.put("PRG", prgErrorRoutes);


        // MUC<->NCL
        List<DurationOverride> mucNclErrors = Arrays.asList(
                new DurationOverride(30, 11, 2018, 2, 12, 2018)
        );

        HashMap<String, List<DurationOverride>> mucErrorRoutes = new HashMap<String, List<DurationOverride>>();
        mucErrorRoutes.put("NCL", mucNclErrors);

        // Lookups only reach this entry when the origin argument is exactly this upper-case
        // string.
        durationOverrides.put("MUC", mucErrorRoutes);


        // SXB<->BHX
        List<DurationOverride> sxbBhxErrors = Arrays.asList(
                new DurationOverride(11, 12, 2020, 2)
        );

        // SXB<->LBA
        List<DurationOverride> sxbLbaErrors = Arrays.asList(
                new DurationOverride(4, 12, 2020, 2)
        );

        // SXB<->NCL
        List<DurationOverride> sxbNclErrors = Arrays.asList(
                new DurationOverride(27, 11, 2020, 2)
        );

        // SXB has three destinations, each with one two-day entry; for example, (27, 11, 2020, 2)
        // returns 29 Nov 2020.
        HashMap<String, List<DurationOverride>> sxbErrorRoutes = new HashMap<String, List<DurationOverride>>();
        sxbErrorRoutes.put("BHX", sxbBhxErrors);
        sxbErrorRoutes.put("LBA", sxbLbaErrors);
        sxbErrorRoutes.put("NCL", sxbNclErrors);

        durationOverrides.put("SXB", sxbErrorRoutes);


        // KRK<->EMA
        List<DurationOverride> krkEmaErrors = Arrays.asList(
                new DurationOverride(27, 11, 2020, 2)
        );

        // KRK has only EMA. Any other destination from this origin yields no override.
        HashMap<String, List<DurationOverride>> krkErrorRoutes = new HashMap<String, List<DurationOverride>>();
        krkErrorRoutes.put("EMA", krkEmaErrors);

        durationOverrides.put("KRK", krkErrorRoutes);


        // BUD<->GLA
        List<DurationOverride> budGlaErrors = Arrays.asList(
                new DurationOverride(4, 12, 2020, 2)
        );

        // BUD has only GLA, with departure 4 Dec 2020 returning 6 Dec 2020.
        HashMap<String, List<DurationOverride>> budErrorRoutes = new HashMap<String, List<DurationOverride>>();
        budErrorRoutes.put("GLA", budGlaErrors);

        durationOverrides.put("BUD", budErrorRoutes);


        // BER<->NCL
        List<DurationOverride> berNclErrors = Arrays.asList(
                new DurationOverride(4, 12, 2020, 2),
                new DurationOverride(11, 12, 2020, 2)
        );

        // The two BER entries are a week apart. Each is found only by its own exact departure
        // date, so a departure between them gets no override.
        HashMap<String, List<DurationOverride>> berErrorRoutes = new HashMap<String, List<DurationOverride>>();
        berErrorRoutes.put("NCL", berNclErrors);

        durationOverrides.put("BER", berErrorRoutes);


        // KEF<->GLA
        List<DurationOverride> kefGlaErrors = Arrays.asList(
                new DurationOverride(7, 2, 2019, 4), // Thu - Mon
                new DurationOverride(11, 2, 2019, 3), // Mon - Thu
                new DurationOverride(10, 10, 2019, 14, 10, 2019), // Thu - Mon
                new DurationOverride(14, 10, 2019, 17, 10, 2019), // Mon - Thu
                new DurationOverride(6, 2, 2020, 10, 2, 2020), // Thu - Mon
                new DurationOverride(10, 2, 2020, 13, 2, 2020), // Mon-Thu
                new DurationOverride(8, 10, 2020, 4), // Thu - Mon
                new DurationOverride(12, 10, 2020, 3), // Mon - Thu
                new DurationOverride(8, 2, 2021, 3), // Mon - Thu
                new DurationOverride(1, 3, 2021, 3), // Mon - Thu
                new DurationOverride(15, 4, 2021, 4), // Thu - Mon
                new DurationOverride(7, 10, 2021, 4), // Thu - Mon
                new DurationOverride(11, 10, 2021, 3), // Mon - Thu
                new DurationOverride(7, 2, 2022, 3), // Mon - Thu
                new DurationOverride(28, 2, 2022, 3), // Mon - Thu
                new DurationOverride(31, 3, 2022, 4), // Thu - Mon
                new DurationOverride(11, 4, 2022, 3) // Mon - Thu
        );

        // KEF<->BFS
        List<DurationOverride> kefBfsErrors = Arrays.asList(
                new DurationOverride(1, 10, 2020, 4), // Thu - Mon
                new DurationOverride(22, 4, 2021, 4), // Thu - Mon
                new DurationOverride(30, 9, 2021, 4), // Thu - Mon
                new DurationOverride(14, 4, 2022, 4) // Thu - Mon
        );

        // KEF<->EDI
        List<DurationOverride> kefEdiErrors = Arrays.asList(
                new DurationOverride(15, 10, 2020, 4), // Thu - Mon
                new DurationOverride(19, 4, 2021, 3), // Mon - Thu
                new DurationOverride(14, 10, 2021, 4), // Thu - Mon
                new DurationOverride(18, 4, 2022, 3) // Mon - Thu
        );

        // KEF<->NCL
        List<DurationOverride> kefNclErrors = Arrays.asList(
                new DurationOverride(14, 2, 2019, 4), // Thu - Mon
                new DurationOverride(18, 2, 2019, 3), // Mon - Thu

                new DurationOverride(24, 10, 2019, 28, 10, 2019), // Thu - Mon
                new DurationOverride(28, 10, 2019, 31, 10, 2019), // Mon - Thu

                new DurationOverride(13, 2, 2020, 17, 2, 2020), // Thu - Mon
                new DurationOverride(17, 2, 2020, 20, 2, 2020), // Mon - Thu

                new DurationOverride(19, 3, 2020, 23, 3, 2020), // Thu - Mon
                new DurationOverride(6, 4, 2020, 9, 4, 2020), // Mon - Thu


                new DurationOverride(25, 11, 2019, 3), // Mon - Thu
                new DurationOverride(22, 10, 2020, 4), // Thu - Mon
                new DurationOverride(26, 10, 2020, 3), // Mon - Thu
                new DurationOverride(12, 11, 2020, 4), // Thu - Mon
                new DurationOverride(16, 11, 2020, 3), // Mon - Thu
                new DurationOverride(11, 2, 2021, 4), // Thu - Mon
                new DurationOverride(15, 2, 2021, 3), // Mon - Thu
                new DurationOverride(25, 2, 2021, 4), // Thu - Mon
                new DurationOverride(15, 3, 2021, 3), // Mon - Thu
                new DurationOverride(1, 4, 2021, 4), // Thu - Mon
                new DurationOverride(5, 4, 2021, 3), // Mon - Thu
                new DurationOverride(21, 10, 2021, 4), // Thu - Mon
                new DurationOverride(25, 10, 2021, 3), // Mon - Thu
                new DurationOverride(11, 11, 2021, 4), // Thu - Mon
                new DurationOverride(15, 11, 2021, 3), // Mon - Thu
                new DurationOverride(10, 2, 2022, 4), // Thu - Mon
                new DurationOverride(14, 2, 2022, 3), // Mon - Thu
                new DurationOverride(14, 3, 2022, 3), // Mon - Thu
                new DurationOverride(21, 4, 2022, 4) // Thu - Mon
        );

        // KEF<->LBA
        List<DurationOverride> kefLbaErrors = Arrays.asList(
                new DurationOverride(21, 2, 2019, 4), // Thu - Mon
                new DurationOverride(25, 2, 2019, 3), // Mon - Thu

                new DurationOverride(31, 10, 2019, 4, 11, 2019), // Thu - Mon
                new DurationOverride(4, 11, 2019, 7, 11, 2019), // Mon - Thu

                new DurationOverride(20, 2, 2020, 24, 2, 2020), // Thu - Mon
                new DurationOverride(24, 2, 2020, 27, 2, 2020), // Mon - Thu

                new DurationOverride(23, 3, 2020, 26, 3, 2020), // Mon - Thu
                new DurationOverride(2, 4, 2020, 6, 4, 2020), // Thu - Mon

                new DurationOverride(5, 10, 2020, 3), // Mon - Thu
                new DurationOverride(5, 11, 2020, 4), // Thu - Mon
                new DurationOverride(9, 11, 2020, 3), // Mon - Thu
                new DurationOverride(18, 2, 2021, 4), // Thu - Mon
                new DurationOverride(22, 2, 2021, 3), // Mon - Thu
                new DurationOverride(18, 3, 2021, 4), // Thu - Mon
                new DurationOverride(8, 4, 2021, 4), // Thu - Mon
                new DurationOverride(12, 4, 2021, 3), // Mon - Thu
                new DurationOverride(4, 10, 2021, 3), // Mon - Thu
                new DurationOverride(4, 11, 2021, 4), // Thu - Mon
                new DurationOverride(8, 11, 2021, 3), // Mon - Thu
                new DurationOverride(17, 2, 2022, 4), // Thu - Mon
                new DurationOverride(21, 2, 2022, 3), // Mon - Thu
                new DurationOverride(24, 2, 2022, 4), // Thu - Mon
                new DurationOverride(17, 3, 2022, 4), // Thu - Mon
                new DurationOverride(4, 4, 2022, 3), // Mon - Thu
                new DurationOverride(7, 4, 2022, 4) // Thu - Mon
        );

        // KEF<->MAN
        List<DurationOverride> kefManErrors = Arrays.asList(
                new DurationOverride(28, 2, 2019, 4), // Thu - Mon
                new DurationOverride(4, 3, 2019, 3), // Mon - Thu

                new DurationOverride(17, 10, 2019, 21, 10, 2019), // Thu - Mon
                new DurationOverride(21, 10, 2019, 24, 10, 2019), // Mon - Thu

                new DurationOverride(27, 2, 2020, 2, 3, 2020), // Thu - Mon
                new DurationOverride(2, 3, 2020, 5, 3, 2020), // Mon - Thu

                new DurationOverride(26, 3, 2020, 30, 3, 2020), // Thu - Mon
                new DurationOverride(9, 4, 2020, 13, 4, 2020) // Thu - Mon
        );

        // KEF<->BHX
        List<DurationOverride> kefBhxErrors = Arrays.asList(
                new DurationOverride(7, 3, 2019, 4), // Thu - Mon
                new DurationOverride(11, 3, 2019, 3), // Mon - Thu

                new DurationOverride(7, 11, 2019, 11, 11, 2019), // Thu - Mon
                new DurationOverride(11, 11, 2019, 14, 11, 2019), // Mon - Thu

                new DurationOverride(5, 3, 2020, 9, 3, 2020), // Thu - Mon
                new DurationOverride(9, 3, 2020, 12, 3, 2020), // Mon - Thu

                new DurationOverride(30, 3, 2020, 2, 4, 2020), // Mon - Thu
                new DurationOverride(13, 4, 2020, 16, 4, 2020), // Mon - Thu

                new DurationOverride(28, 11, 2019, 4) // Thu - Mon
        );

        // KEF<->EMA
        List<DurationOverride> kefEmaErrors = Arrays.asList(
                new DurationOverride(14, 11, 2019, 18, 11, 2019), // Thu - Mon
                new DurationOverride(18, 11, 2019, 21, 11, 2019), // Mon - Thu

                new DurationOverride(12, 3, 2020, 16, 3, 2020), // Thu - Mon
                new DurationOverride(16, 3, 2020, 19, 3, 2020), // Mon - Thu

                new DurationOverride(21, 11, 2019, 4), // Thu - Mon
                new DurationOverride(19, 10, 2020, 3), // Mon - Thu
                new DurationOverride(19, 11, 2020, 4), // Thu - Mon
                new DurationOverride(8, 3, 2021, 3), // Mon - Thu
                new DurationOverride(11, 3, 2021, 4), // Thu - Mon
                new DurationOverride(29, 3, 2021, 3), // Mon - Thu
                new DurationOverride(18, 10, 2021, 3), // Mon - Thu
                new DurationOverride(18, 11, 2021, 4), // Thu - Mon
                new DurationOverride(7, 3, 2022, 3), // Mon - Thu
                new DurationOverride(10, 3, 2022, 4), // Thu - Mon
                new DurationOverride(28, 3, 2022, 3) // Mon - Thu

        );

        // KEF<->STN
        List<DurationOverride> kefStnErrors = Arrays.asList(
                new DurationOverride(29, 10, 2020, 4), // Thu - Mon
                new DurationOverride(2, 11, 2020, 3), // Mon - Thu
                new DurationOverride(4, 3, 2021, 4), // Thu - Mon
                new DurationOverride(22, 3, 2021, 3), // Mon - Thu
                new DurationOverride(25, 3, 2021, 4),
                new DurationOverride(28, 10, 2021, 4), // Thu - Mon
                new DurationOverride(1, 11, 2021, 3), // Mon - Thu
                new DurationOverride(3, 3, 2022, 4), // Thu - Mon
                new DurationOverride(21, 3, 2022, 3), // Mon - Thu
                new DurationOverride(24, 3, 2022, 4)
        );


        // KEF is the largest table. Its entries mostly come in Thu–Mon and Mon–Thu pairs, where
        // one entry's return is the next entry's departure: GLA (7, 2, 2019, 4) returns 11 Feb
        // 2019, which is the departure of (11, 2, 2019, 3), returning 14 Feb 2019.
        HashMap<String, List<DurationOverride>> kefErrorRoutes = new HashMap<String, List<DurationOverride>>();
        // In the GLA list, (31, 3, 2022, 4) shows month rollover: Calendar.add carries the day
        // count into April, giving a return of 4 Apr 2022.
        kefErrorRoutes.put("GLA", kefGlaErrors);
        kefErrorRoutes.put("NCL", kefNclErrors);
        kefErrorRoutes.put("LBA", kefLbaErrors);
        kefErrorRoutes.put("MAN", kefManErrors);
        kefErrorRoutes.put("BHX", kefBhxErrors);
        kefErrorRoutes.put("EMA", kefEmaErrors);
        kefErrorRoutes.put("BFS", kefBfsErrors);
        kefErrorRoutes.put("EDI", kefEdiErrors);
        kefErrorRoutes.put("STN", kefStnErrors);

        // The last origin is registered here. After this the table is complete and is only read.
        durationOverrides.put("KEF", kefErrorRoutes);
    }

    /**
     * Does two map lookups and then a linear scan. A match needs Date.equals, meaning the same
     * millisecond. Stored departures are midnight in the default time zone that was in effect when
     * the table was built, so a departure with a time of day, or one built in another zone, finds
     * nothing.
     */
    public Date getHardCodedReturnDate(String destination, String origin, Date departure) {
        // The parameter order is destination before origin, while the table is keyed origin first.
        // Swapping the arguments finds no override and gives no error.
        HashMap<String, List<DurationOverride>> routeErrors = durationOverrides.get(origin);
        if (routeErrors != null) {
            List<DurationOverride> overridesForDestination = routeErrors.get(destination);
            if (overridesForDestination != null) {
                for (DurationOverride override : overridesForDestination) {
                    // The first entry in list order wins. A null departure never matches, because
                    // Date.equals returns false for null.
                    if (override.departureDate.equals(departure)) {
                        return override.returnDate;
                    }
                }
            }
        }

        // Null signals that no override exists: either the origin is unknown, the destination is
        // unknown, or no departure matched.
        return null;
    }

    /**
     * Wraps the looked-up date in a new GregorianCalendar, using the default zone and locale, on
     * every call, and returns null when there is no override. Because the calendar is fresh,
     * getHardCodedFlightDays can move it back a day without touching the table.
     */
    public Calendar getHardCodedReturnCalendar(String destination, String origin, Date departure) {
        Calendar hardCodedReturnCalendar = null;
        Date hardCodedReturnDate = getHardCodedReturnDate(destination, origin, departure);

        if (hardCodedReturnDate != null) {
            hardCodedReturnCalendar = new GregorianCalendar();
            hardCodedReturnCalendar.setTime(hardCodedReturnDate);
        }

        return hardCodedReturnCalendar;
    }

    /**
     * Returns true whenever the route has a list, whatever the departure, because the departure is
     * never read. For example, EWR to GLA gives true for any date, even when
     * getHardCodedReturnDate returns null for that same date.
     */
    public boolean hasHardCoding(String destination, String origin, Date departure) {
        HashMap<String, List<DurationOverride>> routeErrors = durationOverrides.get(origin);
        if (routeErrors != null) {
            List<DurationOverride> overridesForDestination = routeErrors.get(destination);
            // Every list in the table has at least one entry, so a non-null list here means the
            // route has one or more overrides.
            return overridesForDestination != null;
        }
        return false;
    }


    /**
     * Requires a non-null flightDaysList, since size() is called on it. If the calendar is null or
     * the list is empty, the same list object comes back unchanged. Otherwise the result is built
     * only from the first element's start and the last element's end. The ranges and days of
     * elements in between are not carried over.
     */
    public List<FlightDays> getHardCodedFlightDays(List<FlightDays> flightDaysList, Calendar hardCodedReturnCalendar) {

        // For example, with a list covering 1 Nov to 31 Dec and a return of 26 Nov, the result is
        // three ranges: 1 Nov to 25 Nov, 25 Nov to 26 Nov with all days set, and 26 Nov to 31 Dec.
        if (hardCodedReturnCalendar != null && flightDaysList.size() > 0) {

            // Split the range into three parts around the hard coded return date;
            // the middle part has every weekday set.
            hardCodedReturnCalendar.add(Calendar.DAY_OF_MONTH, -1);

            List<FlightDays> flightDaysListFake = new ArrayList<>();

            // There is no setDays call here, so this range keeps whatever days a new FlightDays
            // starts with.
            FlightDays flightDaysValid1 = new FlightDays();
            flightDaysValid1.setDateFrom(flightDaysList.get(0).getDateFrom());
            // This same Calendar object also becomes the start of the middle range, so changing it
            // later moves both boundaries together.
            flightDaysValid1.setDateTo(hardCodedReturnCalendar);
            flightDaysListFake.add(flightDaysValid1);

            // A separate copy moved forward one day, which lands back on the original return date.
            // Adding to it does not disturb hardCodedReturnCalendar, which the other two ranges
            // reference.
            Calendar calendarNextDay = new GregorianCalendar();
            calendarNextDay.setTime(hardCodedReturnCalendar.getTime());
            calendarNextDay.add(Calendar.DAY_OF_MONTH, 1);

            FlightDays flightDaysInvalid = new FlightDays();
            flightDaysInvalid.setDateFrom(hardCodedReturnCalendar);
            flightDaysInvalid.setDateTo(calendarNextDay);
            // Seven flags, one per weekday, all true, so every day inside the middle range is
            // marked.
            boolean[] invalidDays = new boolean[]{true, true, true, true, true, true, true};
            flightDaysInvalid.setDays(invalidDays);
            flightDaysListFake.add(flightDaysInvalid);

            FlightDays flightDaysValid2 = new FlightDays();
            flightDaysValid2.setDateFrom(calendarNextDay);
            // The last range runs from the return date to the end of the last element. Like the
            // first range, it has no days array set here.
            flightDaysValid2.setDateTo(flightDaysList.get(flightDaysList.size() - 1).getDateTo());
            flightDaysListFake.add(flightDaysValid2);

            return flightDaysListFake;
        }

        // No changes.
        return flightDaysList;
    }


    /**
     * A non-static inner class, so each instance is tied to the enclosing HardCodedRoutes. Only
     * the constructor creates instances, and getHardCodedReturnDate only reads the two dates.
     */
    private class DurationOverride {

        public Date departureDate;
        public Date returnDate;

        /**
         * Months are 1-based here and converted to Calendar's 0-based months by subtracting 1.
         * GregorianCalendar is lenient by default, so an out-of-range day rolls over instead of
         * failing; for example, day 31 of month 11 becomes 1 Dec. Both dates are local midnight.
         */
        public DurationOverride(int depDay, int depMonth, int depYear, int retDay, int retMonth, int retYear) {
            departureDate = new GregorianCalendar(depYear, depMonth - 1, depDay).getTime();
            returnDate = new GregorianCalendar(retYear, retMonth - 1, retDay).getTime();
        }

        /**
         * Computes the return as the departure plus numDays calendar days, carrying across month
         * and year ends. A zero would give a return equal to the departure, and a negative value
         * would give a return before it.
         */
        public DurationOverride(int day, int month, int year, int numDays) {
            departureDate = new GregorianCalendar(year, month - 1, day).getTime();

            // Calendar.add moves the second calendar, built from the same fields, to the return
            // day; departureDate was already taken from the first calendar and stays at the
            // departure.
            Calendar cal = new GregorianCalendar(year, month - 1, day);
            cal.add(Calendar.DAY_OF_MONTH, numDays);
            returnDate = cal.getTime();
        }

    }

}
