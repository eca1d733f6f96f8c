package com.callarix.app.utils;

import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Baggage;
import com.callarix.app.domain.BaggageType;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.PassengerType;

import java.util.List;

/**
 * Spreads bag, golf club and ski counts evenly across non-infant passengers.
 */
public class BookingUtils {

	/**
	 * Overwrites each non-infant passenger's hold bag, golf and ski entries with an even share.
	 * Throws ArithmeticException when the booking has no adults and no children.
	 */
	public static void allocateBags(Booking booking, int bags, int golfClubs, int skis){

        int totalPassengers = booking.getAdultCount() + booking.getChildCount();

        // Example: 5 bags over 2 passengers gives 2 each with a remainder of 1.
        int bagsPer = bags / totalPassengers;
        int bagShortfall = bags % totalPassengers;

        int golfBagsPer = golfClubs / totalPassengers;
        int golfBagShortfall = golfClubs % totalPassengers;

        int skisPer = skis / totalPassengers;
        int skisShortfall = skis % totalPassengers;

        int nonInfantIndex = 0;

        for(int i=0; i< booking.getPassengers().size(); i++){
            // Infants receive no baggage allocation, so their entries are left untouched.
            if(!booking.getPassengers().get(i).getType().contains(PassengerType.INFANT.value)){
                // determine the number of bags to apply to this passenger.
                // If the bag count does not divide equally, then
                // distribute the extra bags to passengers sequentially
                // until all bags are applied.

                List<Baggage> currentBaggage = booking.getPassengers().get(i).getBaggage();
                int currentPassengerBags = bagsPer;
                // The remainder goes to the earliest non-infant passengers in the list.
                int position = nonInfantIndex++;
                if(bagShortfall - position > 0) {
                    currentPassengerBags++;
                }
                int currentPassengerGolfBags = golfBagsPer;
                if(golfBagShortfall - position > 0){
                    currentPassengerGolfBags++;
                }
                int currentPassengerSkis = skisPer;
                if(skisShortfall - position > 0){
                    currentPassengerSkis++;
                }

                // Only the last matching entry of each type is kept if a passenger holds
                // duplicates.
                Baggage bagsAllocated = null;
                Baggage golfBagsAllocated = null;
                Baggage skisAllocated = null;
                for(Baggage bag : currentBaggage){
                    if(bag.getKey().contentEquals(BaggageType.HOLD_BAGGAGE.key)){
                        bagsAllocated = bag;
                        continue;
                    }
                    if(bag.getKey().contentEquals(BaggageType.GOLF_CLUBS.key)){
                        golfBagsAllocated = bag;
                        continue;
                    }
                    if(bag.getKey().contentEquals(BaggageType.SKIS.key)){
                        skisAllocated = bag;
                        continue;
                    }
                }

                // A zero share removes an existing entry instead of leaving an entry with a count
                // of zero.
                if(currentPassengerBags > 0){
                    if(bagsAllocated != null){
                        bagsAllocated.setCount(currentPassengerBags);
                    }else{
                        currentBaggage.add(new Baggage(BaggageType.HOLD_BAGGAGE.key, BaggageType.HOLD_BAGGAGE.value, currentPassengerBags));
                    }
                }else{
                    if(bagsAllocated != null){
                        // The entry is removed after the loop has finished, so the list is not
                        // modified while it is being iterated.
                        currentBaggage.remove(bagsAllocated);
                    }
                }

                if(currentPassengerSkis > 0){
                    if(skisAllocated != null){
                        skisAllocated.setCount(currentPassengerSkis);
                    }else{
                        currentBaggage.add(new Baggage(BaggageType.SKIS.key, BaggageType.SKIS.value, currentPassengerSkis));
                    }
                }else{
                    if(skisAllocated != null){
                        currentBaggage.remove(skisAllocated);
                    }
                }


                if(currentPassengerGolfBags > 0){
                    if(golfBagsAllocated != null){
                        golfBagsAllocated.setCount(currentPassengerGolfBags);
                    }else{
                        currentBaggage.add(new Baggage(BaggageType.GOLF_CLUBS.key, BaggageType.GOLF_CLUBS.value, currentPassengerGolfBags));
                    }
                }else{
                    if(golfBagsAllocated != null){
                        currentBaggage.remove(golfBagsAllocated);
                    }
                }

            }
        }
    }

	/**
	 * Applies the bag allocation to the amendment object, adding only the baggage which each passenger
	 * of the original booking is missing.
	 *
	 * @param booking The source (original) booking.
	 * @param amendment the amendment which is being constructed by user.
	 *
	 */
	public static void allocateBags(Booking booking, Amendment amendment, int bags, int golfClubs, int skis){

        // The target share for each passenger is based on the baggage already booked plus the
        // newly requested amount.
        int startingBags = booking.getBaggageCount();
        int startingGolfClubs = booking.getGolfBagsCount();
        int startingSkis = booking.getSkiCount();

        int adultCount = booking.getAdultCount();
        int childCount = booking.getChildCount();

        int totalPassengers = adultCount + childCount;

        // Example: 3 bags already booked plus 2 requested over 2 passengers gives targets of 3 and
        // 2.
        int bagsPer = (startingBags + bags) / totalPassengers;
        int bagShortfall = (startingBags + bags) % totalPassengers;

        int golfBagsPer = (startingGolfClubs + golfClubs) / totalPassengers;
        int golfBagShortfall = (startingGolfClubs + golfClubs) % totalPassengers;

        int skisPer = (startingSkis + skis) / totalPassengers;
        int skisShortfall = (startingSkis + skis) % totalPassengers;

        int nonInfantIndex = 0;

        for(int i=0; i< booking.getPassengers().size(); i++){
            if(!booking.getPassengers().get(i).getType().contains(PassengerType.INFANT.value)){
                // determine the number of bags to apply to this passenger.
                // If the bag count does not divide equally, then
                // distribute the extra bags to passengers sequentially
                // until all bags are applied.
                int currentPassengerBags = bagsPer;
                // The remainder goes by position among non-infant passengers, the same as in the
                // other overload.
                int position = nonInfantIndex++;
                if(bagShortfall - position > 0) {
                    currentPassengerBags++;
                }
                int currentPassengerGolfBags = golfBagsPer;
                if(golfBagShortfall - position > 0){
                    currentPassengerGolfBags++;
                }
                int currentPassengerSkis = skisPer;
                if(skisShortfall - position > 0){
                    currentPassengerSkis++;
                }

                // Count the baggage that the current passenger already has
                int currentBags = 0;
                int currentGolfClubs = 0;
                int currentSkis = 0;
                // Existing counts are read from the original booking, and additions are written to
                // the amendment at the same index. This means the two passenger lists must be in
                // the same order.
                for(Baggage bag : booking.getPassengers().get(i).getBaggage()){
                    // we only consider the types of baggage we are allocating
                    // (not all baggage types)
                    if(bag.getKey().contentEquals(BaggageType.HOLD_BAGGAGE.key)){
                        currentBags += bag.getCount();
                        continue;
                    }
                    if(bag.getKey().contentEquals(BaggageType.GOLF_CLUBS.key)){
                        currentGolfClubs += bag.getCount();
                        continue;
                    }
                    if(bag.getKey().contentEquals(BaggageType.SKIS.key)){
                        currentSkis += bag.getCount();
                        continue;
                    }
                }

                // now, for all three baggage types, add new baggage to the
                // amendment for the current passenger where the passenger
                // has fewer than required
                if(currentBags < currentPassengerBags){
                    amendment.getPassengers().get(i).getBaggage().add(new Baggage(BaggageType.HOLD_BAGGAGE.key, BaggageType.HOLD_BAGGAGE.value, currentPassengerBags - currentBags));
                }
                // Only top-ups are added. A passenger who already has more than the target keeps
                // the surplus, and nothing is removed.
                if(currentGolfClubs < currentPassengerGolfBags){
                    amendment.getPassengers().get(i).getBaggage().add(new Baggage(BaggageType.GOLF_CLUBS.key, BaggageType.GOLF_CLUBS.value, currentPassengerGolfBags - currentGolfClubs));
                }
                if(currentSkis < currentPassengerSkis){
                    amendment.getPassengers().get(i).getBaggage().add(new Baggage(BaggageType.SKIS.key, BaggageType.SKIS.value, currentPassengerSkis - currentSkis));
                }
            }
        }
    }
}
