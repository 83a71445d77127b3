/*
 * Binds pharmacy records to cards in a RecyclerView and handles the actions on each card.
 * onBindViewHolder writes name, address, phone, type, open state and coordinates into the Holder's
 * views and wires a share button. The card and the direction button both run itemClick, which
 * reads the coordinates and phone back from those same text views, so these views are the state
 * shared between binding and clicking. A latitude of -1 leads to a map search built from the phone
 * text; any other latitude leads to a route from the position held in PharmaNuitJoursFragment.
 */
package ui.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.List;
import java.util.Locale;

import metier.Pharmacie;

import ui.activity.AoneArticle;
import ui.fragment.PharmaNuitJoursFragment;

public class ListPharmacieAdapter extends RecyclerView.Adapter<ListPharmacieAdapter.Holder> {

    /**
     * Backing list, indexed directly by adapter position in onBindViewHolder, getItemCount and
     * getItem.
     */
    private List<Pharmacie> lstPharmacie;
    private Context ctx;

    public ListPharmacieAdapter(Context context,List<Pharmacie> lstpharmacie)
    {
        this.ctx=context;
        this.lstPharmacie=lstpharmacie;

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(ctx).inflate(R.layout.pharmacie_layout,parent,false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        try {
            // All the binding steps sit in one try. If a getter or parse throws, the row keeps the
            // values set before the throw and skips the later steps, including the icon and the
            // coordinates.
            final Pharmacie current_ph = lstPharmacie.get(position);
            holder.nom_ph.setText(current_ph.getNom_ph());
            holder.adresse_ph.setText(current_ph.getAdresse_ph());
            holder.tel_ph.setText(current_ph.getTel_ph());
            holder.pharmaType.setText("Pharmacie de " + current_ph.getType());
            holder.btnSharePharmacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Builds a route URL from a fixed start point labelled "Votre position" to the
                    // pharmacy's latitude and longitude. Locale.ENGLISH keeps a dot as the decimal
                    // separator, so the numbers in the URL stay parseable.
                    @SuppressLint("DefaultLocale")
                    String mapsUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f(%s)&daddr=%f,%f (%s)",
                            Double.parseDouble("35.7729116"),
                            Double.parseDouble("10.8260129"), "Votre position",
                            Double.parseDouble("" + current_ph.getLl().getLatittude()),
                            Double.parseDouble("" + current_ph.getLl().getLongitude()), "Pharmacie destination");
                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);


                    // The clipboard receives the full message: type, address, route URL and store
                    // link. The share intent built below sets only its action, MIME type and
                    // target package.
                    ClipData clip = ClipData.newPlainText("text", "****** Pharmacie de " + current_ph.getType()+" ******  " + "\n" + current_ph.getAdresse_ph()+" " + "\n****** Localisation GPS ****** \n" + mapsUrl+" " + "\n ****** Télécharger l'application Portail Tunisie à partir de ce lien ****** \n" +
                            "https://play.google.com/store/apps/details?id=com.e.protailtunisie&hl=fr");

                    clipboard.setPrimaryClip(clip);

                    Intent share = new Intent();

                    share.setAction(Intent.ACTION_SEND);
                    share.setType("image/*");

  // The outer test accepts any of four packages. Inside it, the intent is sent once to each of the
  // first two packages that is installed.
  if ((AoneArticle.isPackageInstalled(ctx, "com.facebook.katana") ||AoneArticle.isPackageInstalled(ctx, "com.facebook.lite") ||
          AoneArticle.isPackageInstalled(ctx, "com.facebook.mlite") || AoneArticle.isPackageInstalled(ctx, "com.facebook.orca"))
          )
  {
      if (AoneArticle.isPackageInstalled(ctx, "com.facebook.katana")) {
          share.setPackage("com.facebook.katana");
          ctx.startActivity(share);
      }
      if (AoneArticle.isPackageInstalled(ctx, "com.facebook.lite")) {
          share.setPackage("com.facebook.lite");
          ctx.startActivity(share);
      }
  }
else
      Toast.makeText(ctx,"Facebook n'est pas installé sur votre téléphone",Toast.LENGTH_LONG).show();





                }
            });

            // Status is upper-cased and trimmed before the comparison, so " ouverte " matches and
            // gets the open icon. Any other text, including an empty string, gets the closed icon.
            if (current_ph.getClosedopen().toUpperCase().trim().compareTo("OUVERTE") == 0) {
                holder.ivpharmacie.setImageResource(R.drawable.pharmacieouverte);
            } else {
                holder.ivpharmacie.setImageResource(R.drawable.pharmaciclosed);
            }
            // Coordinates are stored as text so itemClick and showDirection can parse them back. A
            // latitude of -1 is shown as "-1.0", which still parses to -1.
            holder.lat_ph.setText(current_ph.getLl().getLatittude() + "");
            holder.long_ph.setText(current_ph.getLl().getLongitude() + "");
        }
        catch (Exception ex){

        }

    }

    @Override
    public int getItemCount() {
        return lstPharmacie.size();
    }


     /**
      * Package-private lookup that returns the same record onBindViewHolder binds at that
      * position.
      */
     Pharmacie getItem(int id) {
        return lstPharmacie.get(id);
    }

    /**
     * Holds the views of one pharmacy card. Its click handlers work only from the text already
     * bound into these views, not from the list.
     */
    public class Holder extends RecyclerView.ViewHolder
    {

        TextView nom_ph;
        TextView adresse_ph;
        TextView tel_ph;
        TextView long_ph;
        TextView lat_ph;
        TextView pharmaType;
        ImageView ivpharmacie;
        CardView cvPharmacie;
        Button btnSharePharmacy;
        Button btnDirectionPharmacy;



        public Holder(View view)
        {

            super(view);
            nom_ph=view.findViewById(R.id.tvNom);
            adresse_ph=view.findViewById(R.id.TvAdresse);
            tel_ph=view.findViewById(R.id.TvTel);
            long_ph=view.findViewById(R.id.tvlong);
            lat_ph=view.findViewById(R.id.tvlat);
            pharmaType=view.findViewById(R.id.tvpharmatype);
            ivpharmacie=view.findViewById(R.id.ivlogopharma);
            cvPharmacie=view.findViewById(R.id.cvpharmacie);
            btnSharePharmacy=view.findViewById(R.id.btnSharePharmacy);
            btnDirectionPharmacy=view.findViewById(R.id.btnDirectionPharmacy);
            // Tapping the card and tapping the direction button both run the same itemClick.
            cvPharmacie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  itemClick();
                }
            });
            btnDirectionPharmacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick();                  }
            });

        }

        /**
         * Builds a route URL from an origin to the coordinates parsed back from lat_ph and
         * long_ph. It opens the URL in the maps app when that app is installed and shows a toast
         * otherwise. With pnetwork false the origin is the fixed point used for sharing. With true
         * it is PharmaNuitJoursFragment.latitudeNetwork and longitudeNetwork, and true is the only
         * value itemClick passes.
         */
        private void showDirection(Boolean pnetwork) {

            String mapsUrl;
            if (!pnetwork) {
                mapsUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f(%s)&daddr=%f,%f (%s)",
                        Double.parseDouble("35.7729116"),
                        Double.parseDouble("10.8260129"), "Votre position",
                        Double.parseDouble(lat_ph.getText().toString()),
                        Double.parseDouble(long_ph.getText().toString()), "Pharmacie destination");

            } else {
                mapsUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f(%s)&daddr=%f,%f (%s)",
                        Double.parseDouble("" + PharmaNuitJoursFragment.latitudeNetwork),
                        Double.parseDouble("" + PharmaNuitJoursFragment.longitudeNetwork), "Votre position",
                        Double.parseDouble(lat_ph.getText().toString()),
                        Double.parseDouble(long_ph.getText().toString()), "Pharmacie destination");
            }


            // Setting the package sends the VIEW intent straight to the maps app instead of to a
            // chooser.
            if (AoneArticle.isPackageInstalled(ctx, "com.google.android.apps.maps")) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(mapsUrl));

                intent.setPackage("com.google.android.apps.maps");
                ctx.startActivity(intent);
            } else {
                Toast.makeText(ctx, "Veuillez installer Google Maps pour pouvoir voir le trajet", Toast.LENGTH_LONG).show();

            }
        }


        /**
         * Chooses between a search built from the phone text and a route. Coordinate text that is
         * empty or not numeric makes the parse throw, and the catch then ends the method with
         * nothing shown.
         */
        public void itemClick(){
            try {
            // a latitude of -1 means the pharmacy has no GPS coordinates
            if (Double.parseDouble(lat_ph.getText().toString())==-1) {
                // tel_ph.length() is the length of the displayed phone text, so an empty number
                // leads to the toast.
                if (tel_ph.length() == 0) {
                    Toast.makeText(ctx, "Pharmacie n'a pas de coordonnées GPS ", Toast.LENGTH_LONG).show();

                } else {
                    String phonenumber = tel_ph.getText().toString();
                    phonenumber = phonenumber.replace(".", "");
                    phonenumber = phonenumber.substring(4);
                    Uri mapUri = Uri.parse("geo:0,0?q=" + phonenumber);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                    mapIntent.setPackage("com.google.android.apps.maps");

                    ctx.startActivity(mapIntent);
                }

            } else {

                    showDirection(true);
                }

            }
            catch (Exception c){}
        }
        }

}
