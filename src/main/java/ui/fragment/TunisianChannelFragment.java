/*
 * Fills a two-column grid with a fixed list of Tunisian TV channels, each built from a logo image
 * address, a shown name and a stream address. onCreateView inflates the layout and keeps it in v,
 * and onViewCreated then finds the RecyclerView, attaches a ChannelAdapter over lstChannel and
 * appends every channel. Most channels appear twice, once plain and once with a "TNT" name and a
 * different stream number. Nothing is loaded at run time except the images and streams the adapter
 * may fetch.
 */
package ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import metier.Channel;

import ui.adapter.ChannelAdapter;

public class TunisianChannelFragment extends Fragment {
    private RecyclerView rvChaine;
    private List<Channel> lstChannel;
    private Context ctx;
    private ChannelAdapter adChannel;
    /**
     * Set in onCreateView and read in onViewCreated; the framework calls onCreateView first, so v
     * is the same view passed to onViewCreated.
     */
    View v;



    public TunisianChannelFragment()
    {

    }
    public TunisianChannelFragment(Context context)
    {
        ctx = context;
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on v having been set by onCreateView.
        rvChaine = v.findViewById(R.id.rvChaine);

        lstChannel = new ArrayList<>();
        // The adapter holds lstChannel itself, so the channels added below after setAdapter still
        // appear. Adding channels later, once the grid has been shown, would need a notify call on
        // adChannel.
        adChannel = new ChannelAdapter(getContext(), lstChannel);
        rvChaine.setAdapter(adChannel);
        // gr is only read for its orientation, vertical by default, to set up the divider; a
        // second GridLayoutManager is the one installed on the RecyclerView.
        GridLayoutManager gr = new GridLayoutManager(getContext(), 2);
        rvChaine.setLayoutManager(new GridLayoutManager(getContext(), 2));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvChaine.getContext(), gr.getOrientation());
        rvChaine.addItemDecoration(dividerItemDecoration);

        // Each Channel takes the logo address first, then the displayed name, then the stream
        // address. Grid order follows insertion order: 31 channels in two columns give 16 rows,
        // the last holding one item.
        Channel NAT1 = new Channel("http://www.watania1.tn/sites/default/files/main_logo_watania1_0.png", "Tunisia NAT 1 HD", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/35039.ts");
        lstChannel.add(NAT1);

        // Reassigning NAT1 does not change the entry already added, since each call creates a new
        // Channel object; the variables tunisia and photo are reused the same way further down.
        NAT1 = new Channel("http://www.watania1.tn/sites/default/files/main_logo_watania1_0.png", "Tunisia NAT 1 h265", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/35040.ts");
        lstChannel.add(NAT1);

        Channel NAT2 = new Channel("http://www.watania2.tn/sites/default/files/main_logo_watania2_0.png", "Tunisia NAT 2", "http://203.0.113.12:5000/live/IPTV_USER/IPTV_PASSWORD/2751.ts");
        lstChannel.add(NAT2);


        Channel Elhiwar = new Channel("https://elhiwarettounsi.com/images/news/logo.png", "Elhiwar ettounsi TV", "http://203.0.113.12:5000/live/IPTV_USER/IPTV_PASSWORD/2750.ts");
        lstChannel.add(Elhiwar);

        Channel Attessia = new Channel("http://m.attessia.tv/uploads/logo3d.png", "Attessia TV", "http://203.0.113.12:5000/live/IPTV_USER/IPTV_PASSWORD/2749.ts");
        lstChannel.add(Attessia);

        Channel Nessma = new Channel("https://www.nessma.tv/images/logonessmamenu.png", "Nessma", "http://203.0.113.12:5000/live/IPTV_USER/IPTV_PASSWORD/2748.ts");
        lstChannel.add(Nessma);

        Channel Hannibal = new Channel("http://www.hannibaltv.com.tn/static/fr/image/png/hannibaltv.png", "Hannibal", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/2747.ts");
        lstChannel.add(Hannibal);

        Channel JawharaTV = new Channel("https://www.jawharafm.net/ar/static/fr/image/png/logo-jfm.png", "Jawhara TV", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/39593.ts");
        lstChannel.add(JawharaTV);

        // These logos are built from a common download prefix plus a file identifier, and the
        // photo variable is overwritten before each such channel.
        String photo = "https://drive.google.com/uc?export=download&id=" + "1SlA0NtK5JSQjtYmXFv5s2F-l70oHsBLI";
        Channel TeleBoutique = new Channel(photo, "TELE Boutique", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/30874.ts");
        lstChannel.add(TeleBoutique);


        Channel CarthageTV = new Channel("https://www.carthageplus.net/wp-content/uploads/2020/11/logo-carthage-1.png", "Carthage TV", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/4375.ts");
        lstChannel.add(CarthageTV);

        Channel TelvzaTV = new Channel("https://tunisieenligne.tn/wp-content/uploads/2021/01/t-150x150.png", "Telvza TV", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/2746.ts");
        lstChannel.add(TelvzaTV);


        Channel Tunisna = new Channel("https://tunisna.tv/wp-content/uploads/2018/03/tunisna-1.png", "Tunisna", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/2744.ts");
        lstChannel.add(Tunisna);


        Channel AlJanoubia = new Channel("https://www.tunisvista.com/medias/al-janoubia-tv-online.png", "Al Janoubia Tv", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/2745.ts");
        lstChannel.add(AlJanoubia);

        photo = "https://drive.google.com/uc?export=download&id=" + "1Ln1Bja_v2ZwbJl41IANjXI3nDR20aR9G";
        Channel MTunisia = new Channel(photo, "M Tunisia", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/46066.ts");
        lstChannel.add(MTunisia);


        Channel Zitouna = new Channel("https://www.tunisvista.com/medias/zitouna-tv-live-online-direct-tunisie.png", "Zitouna TV", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/2741.ts");
        lstChannel.add(Zitouna);

        photo = "https://drive.google.com/uc?export=download&id=" + "1u7MLxnh9nUiIkNTB8QAWQGYhv0JR3vn6";
        Channel AInsentv = new Channel(photo, "Al Insen TV", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/2740.ts");
        lstChannel.add(AInsentv);

        photo = "https://drive.google.com/uc?export=download&id=" + "1QLn49IM1mEMaW9r_Kh8D6hn-6ad3_yjM";
        Channel AlMustakillah = new Channel(photo, "Al Mustakillah", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/2742.ts");
        lstChannel.add(AlMustakillah);

        photo = "https://drive.google.com/uc?export=download&id=" + "1w4A2ZdHJmnRfyPgT8txyuKl5iOOBpNZu";
        Channel AlMutawasit = new Channel(photo, "Al Mutawasit TV", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/35844.ts");
        lstChannel.add(AlMutawasit);

        photo = "https://drive.google.com/uc?export=download&id=" + "1fQL75BkKio6m2OwcWBv3x0r8qCh-o6lc";
        Channel SahelTV = new Channel(photo, "Sahel tv", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/9084.ts");
        lstChannel.add(SahelTV);

        photo = "https://drive.google.com/uc?export=download&id=" + "1xFKYsVlQkt_oj1v5I2pSInyPiT71GVuj";
        Channel TunisieImmobilierTV = new Channel(photo, "Tunisie immobilier TV", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/12690.ts");
        lstChannel.add(TunisieImmobilierTV);



        // From here on the entries repeat earlier channels under "TNT" names, with the same logos
        // but separate stream numbers.
        Channel tunisia = new Channel("http://www.watania1.tn/sites/default/files/main_logo_watania1_0.png", "Tunisia Nat 1 TNT", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/5724.ts");
        lstChannel.add(tunisia);

        tunisia = new Channel("http://www.watania2.tn/sites/default/files/main_logo_watania2_0.png", "Tunisia Nat 2 TNT", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/5725.ts");
        lstChannel.add(tunisia);


        tunisia = new Channel("https://elhiwarettounsi.com/images/news/logo.png", "Elhiwar Ettounsi TNT", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/5726.ts");
        lstChannel.add(tunisia);

        tunisia = new Channel("https://www.nessma.tv/images/logonessmamenu.png", "Nessma TNT", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/5728.ts");
        lstChannel.add(tunisia);

        tunisia = new Channel("http://www.hannibaltv.com.tn/static/fr/image/png/hannibaltv.png", "Hannibal TNT", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/5729.ts");
        lstChannel.add(tunisia);

        tunisia = new Channel("http://m.attessia.tv/uploads/logo3d.png", "Attessia TNT", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/5727.ts");
        lstChannel.add(tunisia);

        tunisia = new Channel("https://tunisieenligne.tn/wp-content/uploads/2021/01/t-150x150.png", "Telvza TNT", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/5733.ts");
        lstChannel.add(tunisia);

        tunisia = new Channel("https://www.tunisvista.com/medias/al-janoubia-tv-online.png", "Al Janoubia TNT", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/5730.ts");
        lstChannel.add(tunisia);

        // Same logo identifier as "M Tunisia" above, so both entries show the same image.
        photo = "https://drive.google.com/uc?export=download&id=" + "1Ln1Bja_v2ZwbJl41IANjXI3nDR20aR9G";
        tunisia = new Channel(photo, "M Tunisia TNT", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/5734.ts");
        lstChannel.add(tunisia);

        tunisia = new Channel("https://www.tunisvista.com/medias/al-insen-tv-al-insan-tv-live-online-direct-tv-tunisie.png", "Al Insen TNT", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/5735.ts");
        lstChannel.add(tunisia);

        tunisia = new Channel("https://www.tunisvista.com/medias/zitouna-tv-live-online-direct-tunisie.png", "Zitouna TNT", "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/5732.ts");
        lstChannel.add(tunisia);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_tunsianchannel, container, false);
        // ctx is assigned here and in the constructor, but the adapter and layout managers above
        // use getContext() instead.
        ctx = getActivity();
        return v;
    }
}
